/*
 * Mutable row holder for hdd and wod entries; fav defaults to "0".
 */
package com.dalravik.marathidictionary.utility;

public class DBTableWord {
    public int id;
    public String ar;
    public String en;
    public String o;
    public String fav="0";
}
