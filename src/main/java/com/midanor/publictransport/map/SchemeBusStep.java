/*
 * Wraps an AMap BusStep as one plan row. The constructor copies the step's walk and bus lines.
 * Seven boolean flags, all false at first, are set afterwards by whoever builds the rows.
 */
package com.midanor.publictransport.map;

import com.amap.api.services.route.BusStep;

/**
 * One row of a transfer plan (SchemeBusStepAdapter): an AMap bus step plus what the row shows
 * (start, walk, bus, end; a walk may be the arrival or a same-station transfer) and whether its
 * passed stations are expanded.
 */
public class SchemeBusStep extends BusStep {
    /**
     * Each flag is set on its own and nothing keeps them exclusive, so a row can be marked both
     * walk and bus.
     */
    private boolean start, walk, bus, end, arrive, sameStaion, arrowExpend;

    /**
     * A null step is allowed and copies nothing, which leaves an empty step with every flag false.
     */
    public SchemeBusStep(BusStep step) {
        if (step != null) {
            setWalk(step.getWalk());
            setBusLines(step.getBusLines());
        }
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isWalk() {
        return walk;
    }

    public void setWalk(boolean walk) {
        this.walk = walk;
    }

    public boolean isBus() {
        return bus;
    }

    public void setBus(boolean bus) {
        this.bus = bus;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isArrive() {
        return arrive;
    }

    public void setArrive(boolean arrive) {
        this.arrive = arrive;
    }

    public boolean isSameStaion() {
        return sameStaion;
    }

    public void setSameStaion(boolean sameStaion) {
        this.sameStaion = sameStaion;
    }

    public boolean isArrowExpend() {
        return arrowExpend;
    }

    public void setArrowExpend(boolean arrowExpend) {
        this.arrowExpend = arrowExpend;
    }
}
