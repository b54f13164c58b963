/*
 * Holder for one item's four texts, set in the constructor and read through getters only; weight
 * and volume stay the strings given, never parsed.
 */
package com.velrimex.loading;

/**
 * One item held by a container: its label, description, weight and volume.
 */
public class BasketListModel {
    String label;
    String description;
    String weight;
    String volume;

    public BasketListModel(String label, String description, String weight, String volume) {
        this.label = label;
        this.description = description;
        this.weight = weight;
        this.volume = volume;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getWeight() {
        return weight;
    }

    public String getVolume() {
        return volume;
    }
}
