/*
 * Maps abbreviation codes to full names; INTJ and INTERJ both give Interjection, and an unknown
 * code gets null from map.
 */
package com.dalravik.marathidictionary.utility;

import java.util.HashMap;
import java.util.Map;

public class MeanType {
    public Map<String, String> map = new HashMap();
    public MeanType(){
        map.put("N","Noun");
        map.put("ADJ","Adjective");
        map.put("M","Male");
        map.put("F","Female");
        map.put("ADV","Adverb");
        map.put("INDC","Indication");
        map.put("V","Verb");
        map.put("INTJ","Interjection");
        map.put("INTERJ","Interjection");
    }
}
