/*
 * Maps a pair of language code and theme attribute id to a drawable or color resource id for the
 * guide screens, so guide artwork can be swapped by language. The init block fills one
 * string-keyed map with seven entries for each of six languages. getResourceId builds the same
 * kind of key from the shared mCurrentLang and looks it up. Both paths build keys through genKey,
 * so the key format stays consistent.
 */
package com.quavivik.normandy.app.guide.helper

import com.quavivik.normandy.R

import java.util.LinkedHashMap

/**
 * GuideThemeHelper
 *
 * @brief 引导页换肤利器
 */
object GuideThemeHelper {
    val LANG_ENG = 6
    val LANG_JP = 7
    val LANG_KO = 8
    val LANG_FR = 9
    val LANG_GE = 10
    val LANG_SP = 11
    /**
     * Shared mutable state read on every lookup; it starts at LANG_ENG (6), and only the values 6
     * to 11 have entries in mMap.
     */
    var mCurrentLang = LANG_ENG
    /**
     * Holds "lang#attr" keys mapped to resource ids, 42 entries in all; LinkedHashMap keeps them
     * in insertion order.
     */
    val mMap: MutableMap<String, Int>


    /**
     * Runs once, on first access to the object; a second put with an existing key would overwrite
     * the earlier value.
     */
    init {
        mMap = LinkedHashMap()

        // 英语
        mMap.put(genKey(LANG_ENG, R.attr.guide_person), R.drawable.guide_en_person)
        mMap.put(genKey(LANG_ENG, R.attr.guide_bg_top), R.drawable.guide_en_bg_top)
        mMap.put(genKey(LANG_ENG, R.attr.guide_bg_bottom), R.drawable.guide_en_bg_bottom)
        mMap.put(genKey(LANG_ENG, R.attr.guide_bottom_button), R.drawable.guide_en_bottom_button)
        mMap.put(genKey(LANG_ENG, R.attr.guide_category_bg), R.drawable.guide_en_category_bg)
        mMap.put(genKey(LANG_ENG, R.attr.guide_checkbox_bg), R.drawable.guide_en_checkbox_bg)
        // The footer entry of each language holds a color resource rather than a drawable, so
        // callers must resolve the id by its kind.
        mMap.put(genKey(LANG_ENG, R.attr.guide_footer_color), R.color.guide_en_footer)
        // 日语
        mMap.put(genKey(LANG_JP, R.attr.guide_person), R.drawable.guide_japan_person)
        mMap.put(genKey(LANG_JP, R.attr.guide_bg_top), R.drawable.guide_japan_bg_top)
        mMap.put(genKey(LANG_JP, R.attr.guide_bg_bottom), R.drawable.guide_japan_bg_bottom)
        mMap.put(genKey(LANG_JP, R.attr.guide_bottom_button), R.drawable.guide_japan_bottom_button)
        mMap.put(genKey(LANG_JP, R.attr.guide_category_bg), R.drawable.guide_japan_category_bg)
        mMap.put(genKey(LANG_JP, R.attr.guide_checkbox_bg), R.drawable.guide_japan_checkbox_bg)
        mMap.put(genKey(LANG_JP, R.attr.guide_footer_color), R.color.guide_japan_footer)
        // 韩语
        mMap.put(genKey(LANG_KO, R.attr.guide_person), R.drawable.guide_korea_person)
        mMap.put(genKey(LANG_KO, R.attr.guide_bg_top), R.drawable.guide_korea_bg_top)
        mMap.put(genKey(LANG_KO, R.attr.guide_bg_bottom), R.drawable.guide_korea_bg_bottom)
        mMap.put(genKey(LANG_KO, R.attr.guide_bottom_button), R.drawable.guide_korea_bottom_button)
        mMap.put(genKey(LANG_KO, R.attr.guide_category_bg), R.drawable.guide_korea_category_bg)
        mMap.put(genKey(LANG_KO, R.attr.guide_checkbox_bg), R.drawable.guide_korea_checkbox_bg)
        mMap.put(genKey(LANG_KO, R.attr.guide_footer_color), R.color.guide_korea_footer)
        // 法语
        mMap.put(genKey(LANG_FR, R.attr.guide_person), R.drawable.guide_france_person)
        mMap.put(genKey(LANG_FR, R.attr.guide_bg_top), R.drawable.guide_france_bg_top)
        mMap.put(genKey(LANG_FR, R.attr.guide_bg_bottom), R.drawable.guide_france_bg_bottom)
        mMap.put(genKey(LANG_FR, R.attr.guide_bottom_button), R.drawable.guide_france_bottom_button)
        mMap.put(genKey(LANG_FR, R.attr.guide_category_bg), R.drawable.guide_france_category_bg)
        mMap.put(genKey(LANG_FR, R.attr.guide_checkbox_bg), R.drawable.guide_france_checkbox_bg)
        mMap.put(genKey(LANG_FR, R.attr.guide_footer_color), R.color.guide_france_footer)
        // 德语
        mMap.put(genKey(LANG_GE, R.attr.guide_person), R.drawable.guide_germany_person)
        mMap.put(genKey(LANG_GE, R.attr.guide_bg_top), R.drawable.guide_germany_bg_top)
        mMap.put(genKey(LANG_GE, R.attr.guide_bg_bottom), R.drawable.guide_germany_bg_bottom)
        mMap.put(genKey(LANG_GE, R.attr.guide_bottom_button), R.drawable.guide_germany_bottom_button)
        mMap.put(genKey(LANG_GE, R.attr.guide_category_bg), R.drawable.guide_germany_category_bg)
        mMap.put(genKey(LANG_GE, R.attr.guide_checkbox_bg), R.drawable.guide_germany_checkbox_bg)
        mMap.put(genKey(LANG_GE, R.attr.guide_footer_color), R.color.guide_germany_footer)
        // 西班牙语
        mMap.put(genKey(LANG_SP, R.attr.guide_person), R.drawable.guide_spain_person)
        mMap.put(genKey(LANG_SP, R.attr.guide_bg_top), R.drawable.guide_spain_bg_top)
        mMap.put(genKey(LANG_SP, R.attr.guide_bg_bottom), R.drawable.guide_spain_bg_bottom)
        mMap.put(genKey(LANG_SP, R.attr.guide_bottom_button), R.drawable.guide_spain_bottom_button)
        mMap.put(genKey(LANG_SP, R.attr.guide_category_bg), R.drawable.guide_spain_category_bg)
        mMap.put(genKey(LANG_SP, R.attr.guide_checkbox_bg), R.drawable.guide_spain_checkbox_bg)
        mMap.put(genKey(LANG_SP, R.attr.guide_footer_color), R.color.guide_spain_footer)
    }

    /**
     * The argument becomes the second half of the key, so it must be one of the R.attr ids
     * registered in init, not a drawable id.
     */
    fun getResourceId(resourceId: Int): Int {
        val drawable = mMap[genKey(mCurrentLang, resourceId)]
        // A missing key throws NullPointerException here, for example when mCurrentLang is 12 or
        // the attribute has no entry.
        return drawable!!
    }

    /**
     * Joins the decimal language code, "#" and the decimal id, so genKey(7, 100) gives "7#100";
     * the separator keeps (1, 23) and (12, 3) apart.
     */
    fun genKey(langId: Int, resourceId: Int): String {
        return langId.toString() + "#" + resourceId.toString()
    }
}
