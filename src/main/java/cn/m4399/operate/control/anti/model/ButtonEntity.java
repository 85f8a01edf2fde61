/*
 * Dialog button model holding a label and an AntiAction decoded from the func string.
 */
package cn.m4399.operate.control.anti.model;

import cn.m4399.operate.control.anti.AntiAction;

import org.json.JSONObject;

public class ButtonEntity implements Entity {
    private String name;
    private AntiAction action;

    /**
     * A null object, which a null array element produces, leaves both name and action null.
     * handleButtonAction treats a null action as NONE.
     */
    public void parseJson(JSONObject json) {
        if (json != null) {
            name = json.optString("name");
            action = AntiAction.fromFunc(json.optString("func"));
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ButtonEntity{" +
                "name='" + name + '\'' +
                ", action=" + action +
                '}';
    }

    public AntiAction getAction() {
        return action;
    }
}
