/*
 * Holds two fixed public tables of locale records and a membership test over one of them. The
 * `languages` table pairs each locale in underscore form, such as "en_US", with a lower-case
 * hyphen form, such as "en-us", and leaves both display strings empty. The weather table instead
 * pairs an English language name with a short code and leaves the second value empty. isExist
 * answers by scanning only `languages`, comparing the input against deviceValue. Both arrays are
 * public, static and non-final, so every caller shares the same instances, and any reassignment or
 * element change is seen program-wide.
 */
package com.samsung.gwd.utils;

public class LanguageItem {

	/**
	 * English language name in the weather table, such as "Persian (Farsi)"; empty in every entry
	 * of `languages`.
	 */
	public String displayLang;
	/**
	 * Empty in every entry of both tables shown here.
	 */
	public String displayCountry;
	/**
	 * Locale key matched by isExist. In `languages` it is the underscore form ("en_US", or "no_",
	 * which has no country part); in the weather table it is a short code ("kr", "zh_cn"). It must
	 * be non-null for any item placed in `languages`, because isExist calls equals on it.
	 */
	public String deviceValue;
	/**
	 * Lower-case hyphenated twin of deviceValue in `languages` (en_US becomes en-us, no_ becomes
	 * no); empty in the weather table. isExist never reads it.
	 */
	public String deviceValue2;
	
	/**
	 * Stores the four strings as given, with no checks or trimming; the arguments follow the order
	 * of the fields.
	 */
	public LanguageItem(String _displayLang, String _displayCountry, String _deviceValue,String _deviceValue2)
	{
		displayLang = _displayLang;
		displayCountry = _displayCountry;
		deviceValue = _deviceValue;
		deviceValue2 = _deviceValue2;
	}
	
	/**
	 * Entries are in alphabetical order of deviceValue, but isExist scans linearly and does not
	 * rely on that order, so a new entry can go anywhere. Both he_IL and iw_IL are listed, so
	 * either form is accepted. Weather codes are not all prefixes of these keys: no entry here
	 * begins with "cz", "kr" or "ua", the codes the weather table uses.
	 */
	public static LanguageItem[] languages = {
		 new LanguageItem("", "","aa_DJ","aa-dj" ) ,
		 new LanguageItem("", "","aa_ER","aa-er" ) ,
		 new LanguageItem("", "","aa_ET","aa-et" ) ,
		 new LanguageItem("", "","af_ZA","af-za" ) ,
		 new LanguageItem("", "","am_ET","am-et" ) ,
		 new LanguageItem("", "","an_ES","an-es" ) ,
		 new LanguageItem("", "","ar_AE","ar-ae" ) ,
		 new LanguageItem("", "","ar_BH","ar-bh" ) ,
		 new LanguageItem("", "","ar_EG","ar-eg" ) ,
		 new LanguageItem("", "","ar_IN","ar-in" ) ,
		 new LanguageItem("", "","ar_IQ","ar-iq" ) ,
		 new LanguageItem("", "","ar_JO","ar-jo" ) ,
		 new LanguageItem("", "","ar_KW","ar-kw" ) ,
		 new LanguageItem("", "","ar_LB","ar-lb" ) ,
		 new LanguageItem("", "","ar_OM","ar-om" ) ,
		 new LanguageItem("", "","ar_QA","ar-qa" ) ,
		 new LanguageItem("", "","ar_SA","ar-sa" ) ,
		 new LanguageItem("", "","ar_SD","ar-sd" ) ,
		 new LanguageItem("", "","ar_SY","ar-sy" ) ,
		 new LanguageItem("", "","ar_YE","ar-ye" ) ,
		 new LanguageItem("", "","as_IN","as-in" ) ,
		 new LanguageItem("", "","az_AZ","az-az" ) ,
		 new LanguageItem("", "","be_BY","be-by" ) ,
		 new LanguageItem("", "","bg_BG","bg-bg" ) ,
		 new LanguageItem("", "","bn_BD","bn-bd" ) ,
		 new LanguageItem("", "","bn_IN","bn-in" ) ,
		 new LanguageItem("", "","bo_CN","bo-cn" ) ,
		 new LanguageItem("", "","bo_IN","bo-in" ) ,
		 new LanguageItem("", "","br_FR","br-fr" ) ,
		 new LanguageItem("", "","bs_BA","bs-ba" ) ,
		 new LanguageItem("", "","ca_AD","ca-ad" ) ,
		 new LanguageItem("", "","ca_ES","ca-es" ) ,
		 new LanguageItem("", "","ca_FR","ca-fr" ) ,
		 new LanguageItem("", "","ca_IT","ca-it" ) ,
		 new LanguageItem("", "","cs_CZ","cs-cz" ) ,
		 new LanguageItem("", "","cv_RU","cv-ru" ) ,
		 new LanguageItem("", "","cy_GB","cy-gb" ) ,
		 new LanguageItem("", "","da_DK","da-dk" ) ,
		 new LanguageItem("", "","de_AT","de-at" ) ,
		 new LanguageItem("", "","de_BE","de-be" ) ,
		 new LanguageItem("", "","de_CH","de-ch" ) ,
		 new LanguageItem("", "","de_DE","de-de" ) ,
		 new LanguageItem("", "","de_LU","de-lu" ) ,
		 new LanguageItem("", "","dv_MV","dv-mv" ) ,
		 new LanguageItem("", "","dz_BT","dz-bt" ) ,
		 new LanguageItem("", "","el_CY","el-cy" ) ,
		 new LanguageItem("", "","el_GR","el-gr" ) ,
		 new LanguageItem("", "","en_AG","en-ag" ) ,
		 new LanguageItem("", "","en_AU","en-au" ) ,
		 new LanguageItem("", "","en_BW","en-bw" ) ,
		 new LanguageItem("", "","en_CA","en-ca" ) ,
		 new LanguageItem("", "","en_DK","en-dk" ) ,
		 new LanguageItem("", "","en_GB","en-gb" ) ,
		 new LanguageItem("", "","en_HK","en-hk" ) ,
		 new LanguageItem("", "","en_IE","en-ie" ) ,
		 new LanguageItem("", "","en_IN","en-in" ) ,
		 new LanguageItem("", "","en_NG","en-ng" ) ,
		 new LanguageItem("", "","en_NZ","en-nz" ) ,
		 new LanguageItem("", "","en_PH","en-ph" ) ,
		 new LanguageItem("", "","en_SG","en-sg" ) ,
		 new LanguageItem("", "","en_US","en-us" ) ,
		 new LanguageItem("", "","en_ZA","en-za" ) ,
		 new LanguageItem("", "","en_ZW","en-zw" ) ,
		 new LanguageItem("", "","es_AR","es-ar" ) ,
		 new LanguageItem("", "","es_BO","es-bo" ) ,
		 new LanguageItem("", "","es_CL","es-cl" ) ,
		 new LanguageItem("", "","es_CO","es-co" ) ,
		 new LanguageItem("", "","es_CR","es-cr" ) ,
		 new LanguageItem("", "","es_DO","es-do" ) ,
		 new LanguageItem("", "","es_EC","es-ec" ) ,
		 new LanguageItem("", "","es_ES","es-es" ) ,
		 new LanguageItem("", "","es_GT","es-gt" ) ,
		 new LanguageItem("", "","es_HN","es-hn" ) ,
		 new LanguageItem("", "","es_MX","es-mx" ) ,
		 new LanguageItem("", "","es_NI","es-ni" ) ,
		 new LanguageItem("", "","es_PA","es-pa" ) ,
		 new LanguageItem("", "","es_PE","es-pe" ) ,
		 new LanguageItem("", "","es_PR","es-pr" ) ,
		 new LanguageItem("", "","es_PY","es-py" ) ,
		 new LanguageItem("", "","es_SV","es-sv" ) ,
		 new LanguageItem("", "","es_US","es-us" ) ,
		 new LanguageItem("", "","es_UY","es-uy" ) ,
		 new LanguageItem("", "","es_VE","es-ve" ) ,
		 new LanguageItem("", "","et_EE","et-ee" ) ,
		 new LanguageItem("", "","eu_ES","eu-es" ) ,
		 new LanguageItem("", "","fa_IR","fa-ir" ) ,
		 new LanguageItem("", "","fi_FI","fi-fi" ) ,
		 new LanguageItem("", "","fo_FO","fo-fo" ) ,
		 new LanguageItem("", "","fr_BE","fr-be" ) ,
		 new LanguageItem("", "","fr_CA","fr-ca" ) ,
		 new LanguageItem("", "","fr_CH","fr-ch" ) ,
		 new LanguageItem("", "","fr_FR","fr-fr" ) ,
		 new LanguageItem("", "","fr_LU","fr-lu" ) ,
		 new LanguageItem("", "","fy_DE","fy-de" ) ,
		 new LanguageItem("", "","fy_NL","fy-nl" ) ,
		 new LanguageItem("", "","ga_IE","ga-ie" ) ,
		 new LanguageItem("", "","gd_GB","gd-gb" ) ,
		 new LanguageItem("", "","gl_ES","gl-es" ) ,
		 new LanguageItem("", "","gu_IN","gu-in" ) ,
		 new LanguageItem("", "","gv_GB","gv-gb" ) ,
		 new LanguageItem("", "","ha_NG","ha-ng" ) ,
		 new LanguageItem("", "","he_IL","he-il" ) ,
		 new LanguageItem("", "","hi_IN","hi-in" ) ,
		 new LanguageItem("", "","hr_HR","hr-hr" ) ,
		 new LanguageItem("", "","ht_HT","ht-ht" ) ,
		 new LanguageItem("", "","hu_HU","hu-hu" ) ,
		 new LanguageItem("", "","hy_AM","hy-am" ) ,
		 new LanguageItem("", "","id_ID","id-id" ) ,
		 new LanguageItem("", "","ig_NG","ig-ng" ) ,
		 new LanguageItem("", "","ik_CA","ik-ca" ) ,
		 new LanguageItem("", "","is_IS","is-is" ) ,
		 new LanguageItem("", "","it_CH","it-ch" ) ,
		 new LanguageItem("", "","it_IT","it-it" ) ,
		 new LanguageItem("", "","iu_CA","iu-ca" ) ,
		 new LanguageItem("", "","iw_IL","iw-il" ) ,
		 new LanguageItem("", "","ja_JP","ja-jp" ) ,
		 new LanguageItem("", "","ka_GE","ka-ge" ) ,
		 new LanguageItem("", "","kk_KZ","kk-kz" ) ,
		 new LanguageItem("", "","kl_GL","kl-gl" ) ,
		 new LanguageItem("", "","km_KH","km-kh" ) ,
		 new LanguageItem("", "","kn_IN","kn-in" ) ,
		 new LanguageItem("", "","ko_KR","ko-kr" ) ,
		 new LanguageItem("", "","ks_IN","ks-in" ) ,
		 new LanguageItem("", "","ku_TR","ku-tr" ) ,
		 new LanguageItem("", "","kw_GB","kw-gb" ) ,
		 new LanguageItem("", "","ky_KG","ky-kg" ) ,
		 new LanguageItem("", "","lg_UG","lg-ug" ) ,
		 new LanguageItem("", "","li_BE","li-be" ) ,
		 new LanguageItem("", "","li_NL","li-nl" ) ,
		 new LanguageItem("", "","lo_LA","lo-la" ) ,
		 new LanguageItem("", "","lt_LT","lt-lt" ) ,
		 new LanguageItem("", "","lv_LV","lv-lv" ) ,
		 new LanguageItem("", "","mg_MG","mg-mg" ) ,
		 new LanguageItem("", "","mi_NZ","mi-nz" ) ,
		 new LanguageItem("", "","mk_MK","mk-mk" ) ,
		 new LanguageItem("", "","ml_IN","ml-in" ) ,
		 new LanguageItem("", "","mn_MN","mn-mn" ) ,
		 new LanguageItem("", "","mr_IN","mr-in" ) ,
		 new LanguageItem("", "","ms_MY","ms-my" ) ,
		 new LanguageItem("", "","mt_MT","mt-mt" ) ,
		 new LanguageItem("", "","my_MM","my-mm" ) ,
		 new LanguageItem("", "","nb_NO","nb-no" ) ,
		 new LanguageItem("", "","ne_NP","ne-np" ) ,
		 new LanguageItem("", "","nl_AW","nl-aw" ) ,
		 new LanguageItem("", "","nl_BE","nl-be" ) ,
		 new LanguageItem("", "","nl_NL","nl-nl" ) ,
		 new LanguageItem("", "","no_","no" ) ,
		 new LanguageItem("", "","nr_ZA","nr-za" ) ,
		 new LanguageItem("", "","oc_FR","oc-fr" ) ,
		 new LanguageItem("", "","om_ET","om-et" ) ,
		 new LanguageItem("", "","om_KE","om-ke" ) ,
		 new LanguageItem("", "","or_IN","or-in" ) ,
		 new LanguageItem("", "","pa_IN","pa-in" ) ,
		 new LanguageItem("", "","pa_PK","pa-pk" ) ,
		 new LanguageItem("", "","pl_PL","pl-pl" ) ,
		 new LanguageItem("", "","ps_AF","ps-af" ) ,
		 new LanguageItem("", "","pt_BR","pt-br" ) ,
		 new LanguageItem("", "","pt_PT","pt-pt" ) ,
		 new LanguageItem("", "","ro_RO","ro-ro" ) ,
		 new LanguageItem("", "","ru_RU","ru-ru" ) ,
		 new LanguageItem("", "","ru_UA","ru-ua" ) ,
		 new LanguageItem("", "","rw_RW","rw-rw" ) ,
		 new LanguageItem("", "","sa_IN","sa-in" ) ,
		 new LanguageItem("", "","sc_IT","sc-it" ) ,
		 new LanguageItem("", "","sd_IN","sd-in" ) ,
		 new LanguageItem("", "","se_NO","se-no" ) ,
		 new LanguageItem("", "","si_LK","si-lk" ) ,
		 new LanguageItem("", "","sk_SK","sk-sk" ) ,
		 new LanguageItem("", "","sl_SI","sl-si" ) ,
		 new LanguageItem("", "","so_DJ","so-dj" ) ,
		 new LanguageItem("", "","so_ET","so-et" ) ,
		 new LanguageItem("", "","so_KE","so-ke" ) ,
		 new LanguageItem("", "","so_SO","so-so" ) ,
		 new LanguageItem("", "","sq_AL","sq-al" ) ,
		 new LanguageItem("", "","sq_MK","sq-mk" ) ,
		 new LanguageItem("", "","sr_RS","sr-rs" ) ,
		 new LanguageItem("", "","ss_ZA","ss-za" ) ,
		 new LanguageItem("", "","st_ZA","st-za" ) ,
		 new LanguageItem("", "","sv_FI","sv-fi" ) ,
		 new LanguageItem("", "","sv_SE","sv-se" ) ,
		 new LanguageItem("", "","ta_IN","ta-in" ) ,
		 new LanguageItem("", "","te_IN","te-in" ) ,
		 new LanguageItem("", "","tg_TJ","tg-tj" ) ,
		 new LanguageItem("", "","th_TH","th-th" ) ,
		 new LanguageItem("", "","ti_ER","ti-er" ) ,
		 new LanguageItem("", "","ti_ET","ti-et" ) ,
		 new LanguageItem("", "","tk_TM","tk-tm" ) ,
		 new LanguageItem("", "","tl_PH","tl-ph" ) ,
		 new LanguageItem("", "","tn_ZA","tn-za" ) ,
		 new LanguageItem("", "","tr_CY","tr-cy" ) ,
		 new LanguageItem("", "","tr_TR","tr-tr" ) ,
		 new LanguageItem("", "","ts_ZA","ts-za" ) ,
		 new LanguageItem("", "","tt_RU","tt-ru" ) ,
		 new LanguageItem("", "","ug_CN","ug-cn" ) ,
		 new LanguageItem("", "","uk_UA","uk-ua" ) ,
		 new LanguageItem("", "","ur_IN","ur-in" ) ,
		 new LanguageItem("", "","ur_PK","ur-pk" ) ,
		 new LanguageItem("", "","uz_UZ","uz-uz" ) ,
		 new LanguageItem("", "","ve_ZA","ve-za" ) ,
		 new LanguageItem("", "","vi_VN","vi-vn" ) ,
		 new LanguageItem("", "","wa_BE","wa-be" ) ,
		 new LanguageItem("", "","wo_SN","wo-sn" ) ,
		 new LanguageItem("", "","xh_ZA","xh-za" ) ,
		 new LanguageItem("", "","yi_US","yi-us" ) ,
		 new LanguageItem("", "","yo_NG","yo-ng" ) ,
		 new LanguageItem("", "","zh_CN","zh-cn" ) ,
		 new LanguageItem("", "","zh_HK","zh-hk" ) ,
		 new LanguageItem("", "","zh_SG","zh-sg" ) ,
		 new LanguageItem("", "","zh_TW","zh-tw" ) ,
		 new LanguageItem("", "","zu_ZA","zu-za")};
	
	//Languages supported by the weather app
	public static LanguageItem[] languagesWeather = {
	 new LanguageItem("Arabic", "","ar",""),	
	 new LanguageItem("Bulgarian", "","bg","") ,
	 new LanguageItem("Catalan", "","ca","" ) ,
	 new LanguageItem("Czech", "","cz","" ) ,
	 new LanguageItem("German", "","de","" ) ,
	 new LanguageItem("Greek", "","el","" ) ,
	 new LanguageItem("English", "","en","" ) ,
	 new LanguageItem("Persian (Farsi)", "","fa","" ) ,
	 new LanguageItem("Finnish", "","fi","" ) ,
	 new LanguageItem("French", "","fr","" ) ,
	 new LanguageItem("Galician", "","gl","" ) ,
	 new LanguageItem("Croatian", "","hr","" ) ,	
	 new LanguageItem("Hungarian", "","hu","" ) ,
	 new LanguageItem("Italian", "","it","" ) ,
	 new LanguageItem("Japanese", "","ja","" ) ,
	 new LanguageItem("Korean", "","kr","" ) ,
	 new LanguageItem("Latvian", "","la","" ) ,
	 new LanguageItem("Lithuanian", "","lt","" ) ,
	 new LanguageItem("Macedonian", "","mk","" ) ,
	 new LanguageItem("Dutch", "","nl","" ) ,
	 new LanguageItem("Polish", "","pl","" ) ,
	 new LanguageItem("Portuguese", "","pt","" ) ,
	 new LanguageItem("Romanian", "","ro","" ) ,
	 new LanguageItem("Russian", "","ru","" ) ,
	 new LanguageItem("Swedish", "","se","" ) ,
	 new LanguageItem("Slovak", "","sk","" ) ,
	 new LanguageItem("Slovenian", "","sl","" ) ,
	 new LanguageItem("Spanish", "","es","" ) ,
	 new LanguageItem("Turkish", "","tr","") ,
	 new LanguageItem("Ukrainian", "","ua","" ) ,
	 new LanguageItem("Vietnamese", "","vi","" ) ,
	 new LanguageItem("Chinese Simplified", "","zh_cn","" ) ,
	 new LanguageItem("Chinese Traditional", "","zh_tw","" )
	};
	
	/**
	 * Returns true when locale exactly equals the deviceValue of some `languages` entry. The match
	 * is case-sensitive and ignores deviceValue2 and the weather table. For example, "en_US" gives
	 * true, while "en-us", "en_us" and "en" give false; "no_" gives true but "no" gives false.
	 */
	public static boolean isExist(String locale)
	{
		for (LanguageItem langItem : languages) 
		{
			// equals is called on the table value, so a null locale yields false instead of
			// throwing. A null deviceValue in a table entry would throw a NullPointerException
			// here.
			if(langItem.deviceValue.equals(locale))
			{
				// Stops at the first match, so duplicate keys would not change the result.
				return true;
			}
		}
		// Reached when no key matched, including for null or an empty string, since no entry has
		// an empty deviceValue.
		return false;
	}
}
