/*
 * Gives menu entries an integer id; MenuItem implements it, so menus nest.
 */
package com.evririo.sales.data.df

interface MenuItemData {
	val id: Int
}
