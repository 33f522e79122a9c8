package com.ixdavel.wetnjoy_staffapp.model;

/**
 * One main menu row. The name is both the label shown and what MainMenuAdapter matches to decide
 * which screen the row opens.
 */
public class MainMenuModel {
    /**
     * Changing a row's label also changes which screen the row opens.
     */
    private String name;

    public MainMenuModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
