package com.bratador.trakomtransport.models;

/**
 * A tile of the home menu: a drawable resource id and the name shown under it.
 */
public class MenuItem {
    private int menuIcon;
    private String menuName;

    public MenuItem(int menuIcon, String menuName) {
        this.menuIcon = menuIcon;
        this.menuName = menuName;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public String getMenuName() {
        return menuName;
    }
}
