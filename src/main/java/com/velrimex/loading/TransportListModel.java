/*
 * A mutable pair of strings, a name and a colly value.
 */
package com.velrimex.loading;

/**
 * Both values are set by the constructor and read or replaced through the getters and setters,
 * with no checks, so either may be null.
 */
public class TransportListModel {
    String name;
    String colly;
        public TransportListModel(String name, String colly) {
        super();
        this.name = name;
        this.colly = colly;
    }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getColly() {
            return colly;
        }
        public void setColly(String colly) {
            this.colly = colly;
        }
    }
