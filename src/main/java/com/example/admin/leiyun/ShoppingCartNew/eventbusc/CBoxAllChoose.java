/*
 * Event that carries one fixed boolean, the checked state to apply; there is no setter, so each
 * change needs a new instance.
 */
package com.example.admin.leiyun.ShoppingCartNew.eventbusc;

/**
 *  改变ctrl的选中状态
 */

public class CBoxAllChoose {

    private boolean selected;

    public CBoxAllChoose(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
