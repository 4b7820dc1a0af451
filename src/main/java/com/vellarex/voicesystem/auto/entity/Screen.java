/*
 * Groups a titled set of PopuMenu choices with the mode SelectorAdapter uses to pick among them.
 * The menus list is stored by reference, not copied, so selection flags set on its items are seen
 * through this Screen.
 */
package com.vellarex.voicesystem.auto.entity;

import com.vellarex.voicesystem.auto.adapter.SelectorAdapter;

import java.util.List;

/**
 * 一组筛选条件: 标题 + 菜单项, selectorMode 为 SelectorAdapter 的单选(0)/多选(1)
 */
public class Screen {

    private int id;
    private String name;
    private List<PopuMenu> menus;
    private int selectorMode;

    public Screen(int id, String name, List<PopuMenu> menus) {
        // Defaults to single selection.
        this(id, name, menus, SelectorAdapter.SINGLE_MODE);
    }

    public Screen(int id, String name, List<PopuMenu> menus, int selectorMode) {
        this.id = id;
        this.name = name;
        this.menus = menus;
        this.selectorMode = selectorMode;
    }

    public String getName() {
        return name;
    }

    public List<PopuMenu> getMenus() {
        return menus;
    }

    public int getSelectorMode() {
        return selectorMode;
    }
}
