/*
 * Abstract base for the record types in this package, holding a name and an AnimationType payload
 * that subclasses inherit through plain getters and setters.
 */
package com.igaworks.v2.core.r.model;

import com.igaworks.v2.core.dialog.DialogStrings.AnimationType;

public abstract class BaseRecord {
    
    private String name;
    private AnimationType payload;

    public void setName(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }
    
    public AnimationType getPayload() {
    return payload;
    }

    public void setPayload(AnimationType payload) {
        this.payload = payload;
    }

}
