package com.example.admin.leiyun.Details.adapter;

/**
 * Size choices of a goods item; the anchor views only declare a field of this type.
 */
public class ShoppingCartSizeAdapter {
}
