// Stand-in for Baidu's search SDK language choice (com.baidu.mapapi.search.base.LanguageType).
package com.baidu.mapapi.search.base;

public enum LanguageType {
    LanguageTypeChinese,
    LanguageTypeEnglish
}
