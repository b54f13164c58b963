package com.velrimex.order;

/**
 * One item kind of list_item.php with its sizes and weight, each as the text the server sent.
 */
public class ListItemModel {
    private String name, length, width, height, weight;

    public ListItemModel(String name, String length, String width, String height, String weight) {
        this.name = name;
        this.length = length;
        this.width = width;
        this.height = height;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public String getLength() {
        return length;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }
}
