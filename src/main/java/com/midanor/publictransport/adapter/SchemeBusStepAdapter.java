/*
 * Builds the step-by-step itinerary list for one route: a start row, walking legs, bus legs with
 * expandable intermediate stops, plain station rows and an end row. getItemViewType picks one of
 * five row kinds from each SchemeBusStep and its position. getView then inflates or reuses the
 * matching layout and fills it. Whether a bus leg's stop list is open is stored on the step
 * itself, so that state outlives view recycling. StepExpandListener flips the flag on tap and adds
 * or clears the stop rows directly.
 */
package com.midanor.publictransport.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.ArrayListAdapter;
import com.midanor.publictransport.map.SchemeBusStep;
import com.midanor.publictransport.utils.AppUtils;

import java.util.ArrayList;

public class SchemeBusStepAdapter extends ArrayListAdapter<SchemeBusStep> {
    /**
     * Type ids must stay within 0..4 because getViewTypeCount reports 5 and the list recycles
     * views by these ids.
     */
    private static final int TYPE_START = 0;
    private static final int TYPE_WALK = 1;
    public static final int TYPE_BUS = 2;
    private static final int TYPE_END = 3;
    public static final int TYPE_STATION = 4;

    /**
     * Shown in the start and end rows; a null or empty name falls back to a fixed label.
     */
    private String startName;
    private String endName;

    public SchemeBusStepAdapter(ArrayList<SchemeBusStep> items, String startName, String endName) {
        super(items);
        this.endName = endName;
        this.startName = startName;
    }

    @Override
    public int getItemViewType(int position) {
        SchemeBusStep item = items.get(position);
        // The checks run in this order. A step is the start row only at position 0, walking wins
        // over bus, a bus step needs at least one bus line, and an end step counts only at the
        // last position. Anything else, such as a bus step with no lines, becomes a station row.
        if (position == 0 && item.isStart()) {
            return TYPE_START;
        }

        if (item.isWalk()) {
            return TYPE_WALK;
        }

        if (item.isBus() && item.getBusLines().size() > 0) {
            return TYPE_BUS;
        }

        if (item.isEnd() && position == items.size() - 1) {
            return TYPE_END;
        }

        return TYPE_STATION;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every id above; a type id at or beyond this count would fall outside the
        // list's recycler bins.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A non-null convertView was created for this same type, so each case inflates only when
        // there is nothing to reuse.
        SchemeBusStep step = items.get(position);

        switch (type) {
            case TYPE_START:
                if (convertView == null) {
                    convertView = View.inflate(AppUtils.getContext(), R.layout.item_transfer_start, null);
                }
                TextView tvStart = (TextView) convertView.findViewById(R.id.tv_start);
                if (TextUtils.isEmpty(startName)) {
                    tvStart.setText("我的位置");
                } else {
                    tvStart.setText(startName);
                }
                break;

            case TYPE_WALK:
                if (convertView == null) {
                    convertView = View.inflate(AppUtils.getContext(), R.layout.item_transfer_walk, null);
                }
                TextView tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                // Arrival and same-station transfer show a fixed label and hide the time; a normal
                // walk shows distance and rounded minutes.
                if (step.isArrive()) {
                    tvDistance.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.INVISIBLE);
                    tvDistance.setText("到达");
                } else if (step.isSameStaion()) {
                    tvDistance.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.INVISIBLE);
                    tvDistance.setText("同站换乘");

                } else {
                    tvDistance.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.VISIBLE);
                    tvDistance.setText("步行" + AppUtils.formatDistance((int) step.getWalk().getDistance()));
                    tvTime.setText("约" + AppUtils.secondsToMinutes(step.getWalk().getDuration()) + "分钟");
                }
                break;

            case TYPE_BUS:
                if (convertView == null) {
                    convertView = View.inflate(AppUtils.getContext(), R.layout.item_transfer_bus, null);
                }
                TextView tvStation = (TextView) convertView.findViewById(R.id.tv_station);
                TextView tvTime1 = (TextView) convertView.findViewById(R.id.tv_time);
                TextView tvGetOn = (TextView) convertView.findViewById(R.id.tv_get_on);
                TextView tvGetOff = (TextView) convertView.findViewById(R.id.tv_get_off);
                TextView tvPassStationNum = (TextView) convertView.findViewById(R.id.tv_passStationNum);
                ImageView arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_content);
                LinearLayout llArrow = (LinearLayout) convertView.findViewById(R.id.ll_arrow);
                tvGetOn.setText(step.getBusLines().get(0).getDepartureBusStation().getBusStationName());
                tvGetOff.setText(step.getBusLines().get(0).getArrivalBusStation().getBusStationName());
                // passStationNum counts the stops between boarding and alighting, and the label
                // adds one; passStationNum + 1 is evaluated before the string join, so 3 gives
                // "4站".
                int passStationNum = step.getBusLines().get(0).getPassStationNum();
                // With no intermediate stops there is nothing to expand, so the arrow area is
                // hidden but still keeps its space.
                if (passStationNum == 0) {
                    llArrow.setVisibility(View.INVISIBLE);
                } else {
                    llArrow.setVisibility(View.VISIBLE);
                }
                tvPassStationNum.setText(passStationNum + 1 + "站");

                tvStation.setText(AppUtils.formatDirectionName(step.getBusLines().get(0).getBusLineName()));
                tvTime1.setText("约" + AppUtils.secondsToMinutes((long) step.getBusLines().get(0).getDuration()) + "分钟");
                // A fresh listener is created on each bind, tied to this row's layout and arrow;
                // it replaces any listener a recycled view had.
                StepExpandListener expandListener = new StepExpandListener(layout, arrowView, step);
                // 设置一个箭头展开/收缩状态
                if (!step.isArrowExpend()) {
                    layout.removeAllViews();
                    arrowView.setImageResource(R.drawable.arrow_expand);
                } else {
                    arrowView.setImageResource(R.drawable.arrow_collapse);
                    layout.removeAllViews();
                    for (BusStationItem busStationItem : step.getBusLine().getPassStations()) {
                        expandListener.addStationView(busStationItem, layout);
                    }
                }

                // 公交节点折叠展开
                layout.setTag(position);
                // Both views carry the position, so the listener can find the step and check that
                // the layout still belongs to that row.
                llArrow.setTag(position);

                llArrow.setOnClickListener(expandListener);
                break;

            case TYPE_STATION:
                if (convertView == null) {
                    // Station rows reuse the bus layout, and only the station text is written.
                    convertView = View.inflate(AppUtils.getContext(), R.layout.item_transfer_bus, null);
                }
                TextView tvStation2 = (TextView) convertView.findViewById(R.id.tv_station);
                tvStation2.setText("车站");
                break;

            case TYPE_END:
                if (convertView == null) {
                    convertView = View.inflate(AppUtils.getContext(), R.layout.item_transfer_end, null);
                }
                TextView tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
                if (TextUtils.isEmpty(endName)) {
                    tvEnd.setText("到达终点");
                } else {
                    tvEnd.setText(endName);
                }
                break;

            default:
                break;
        }

        convertView.setTag(type);
        return convertView;
    }

    // 折叠展开布局展开监听器
    private class StepExpandListener implements View.OnClickListener {
        private SchemeBusStep step;
        private LinearLayout layout;
        private ImageView arrowView;

        public StepExpandListener(LinearLayout layout, ImageView arrowView, SchemeBusStep step) {
            this.step = step;
            this.layout = layout;
            this.arrowView = arrowView;
        }

        @Override
        public void onClick(View v) {
            // The tag is the Integer set in getView; going through String.valueOf and parseInt
            // yields the same position.
            int position = Integer.parseInt(String.valueOf(v.getTag()));
            // Re-reads the step from items by the clicked position instead of relying only on the
            // one captured at construction.
            step = items.get(position);

            if (!step.isArrowExpend()) {
                step.setArrowExpend(true);
                arrowView.setImageResource(R.drawable.arrow_collapse);
                // Stop rows are added only when the layout's tag still matches the clicked
                // position, so a layout recycled for another row is not filled.
                if (position == Integer.parseInt(String.valueOf(layout.getTag()))) {
                    for (BusStationItem busStationItem : step.getBusLine().getPassStations()) {
                        addStationView(busStationItem, layout);
                    }
                }
            } else {
                step.setArrowExpend(false);
                arrowView.setImageResource(R.drawable.arrow_expand);
                // Collapsing clears both the flag and the added rows, and the next bind keeps them
                // cleared.
                layout.removeAllViews();
            }
        }

        /**
         * 添加公交线路站点
         */
        private void addStationView(BusStationItem item, LinearLayout layout) {
            // Each stop gets its own inflated row, appended in the order getPassStations returns.
            View view = View.inflate(AppUtils.getContext(), R.layout.item_transfer_station, null);
            TextView tvStation = (TextView) view.findViewById(R.id.tv_station);
            tvStation.setText(item.getBusStationName());
            layout.addView(view);
        }
    }
}
