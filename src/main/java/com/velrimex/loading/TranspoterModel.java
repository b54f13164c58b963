/*
 * Bean for one transport type, filled field by field through setters; sizes stay strings. fix has
 * a setter only, so it can't be read back through this class.
 */
package com.velrimex.loading;

/**
 * One transport type of list_transport_type.php: its name, sizes and whether it is fixed.
 */
public class TranspoterModel {
    String name;
    String length;
    String width;
    String height;
    String fix;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setFix(String fix) {
        this.fix = fix;
    }
}
