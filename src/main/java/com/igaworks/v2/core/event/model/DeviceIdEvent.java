package com.igaworks.v2.core.event.model;

/**
 * A device id of some type, such as the advertising id; EventBus only logs it.
 */
public class DeviceIdEvent extends Event {

    private String type;
    private String value;

    public DeviceIdEvent(String type, String value) {
        // The fields are assigned after super returns, so the base constructor sees type and value
        // as null.
        super(Priority.NORMAL, EventGroup.ABX_COMMON_EVENT, null);
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
