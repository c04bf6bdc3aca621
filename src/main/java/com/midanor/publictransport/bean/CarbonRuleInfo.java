/*
 * An immutable rule title and description pair, set only through the constructor. There are no
 * setters, so a rule cannot change after it is built.
 */
package com.midanor.publictransport.bean;

/**
 * One carbon-coin rule: a title and its description.
 */
public class CarbonRuleInfo {
    private String ruleTitle;
    private String ruleDes;

    public CarbonRuleInfo(String ruleTitle, String ruleDes) {
        this.ruleTitle = ruleTitle;
        this.ruleDes = ruleDes;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public String getRuleDes() {
        return ruleDes;
    }
}
