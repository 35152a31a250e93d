/*
 * Declares an empty class with no fields, methods or behaviour of its own.
 */
package com.example.admin.leiyun.Bean;

public class CartListBean {
}
