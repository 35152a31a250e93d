package com.example.admin.leiyun.HomePage.adapter;

/**
 * Named only as the type of a field that no code assigns or reads.
 */
public class OfficeGoodiesAdapter {
}
