/*
 * Holds a fixed table of cities, each with a UTC-offset label and a zone identifier, and converts
 * between a table row and two string keys. getDisplayName turns a row into a "city, offset" label.
 * findByDisplayName turns such a label back into a row by rebuilding labels in a linear scan, and
 * findByPath does the same scan keyed on the zone identifier. All three methods treat
 * DEFAULT_TIMEZONE as a sentinel, and both finders return row 0 for it without scanning. The
 * finders search one static array in array order and return its row objects. The copy constructor
 * is the only way shown here to get a detached row.
 */
package com.samsung.gwd;

/**
 * One row of a fixed city-to-zone table, plus static lookups over the shared table. The fields are
 * public and mutable, and nothing here checks them. equals and hashCode are not overridden, so two
 * rows compare equal only if they are the same object. Since the finders return the shared table
 * rows themselves, a result can be tested against timezoneInfo[0] with == to detect the default. A
 * copy made with the copy constructor is a separate object and fails that test.
 */
public class TimezoneInfo {
    /**
     * Key for the city. It is not unique across rows, so it cannot be used to pick out a single
     * row. In row 0 it holds DEFAULT_TIMEZONE.
     */
    public String cityId;

    /**
     * The first part of the label built by getDisplayName. It is also the only field that tells
     * apart rows sharing a cityId, which is why several such names carry a bracketed country.
     */
    public String cityDisplayName;

    /**
     * Not read by any method in this class; kept for use elsewhere. Like cityId, it repeats across
     * many rows.
     */
    public String countryId;

    /**
     * Not read by any method in this class. Its values are mostly upper-case, underscore-joined
     * tokens rather than sentence text, so it should not be shown unprocessed where prose is
     * expected.
     */
    public String countryDisplayName;

    /**
     * Fixed UTC-offset label of the form GMT+H, GMT-H or with minutes, such as GMT+5:45 or
     * GMT-3:30. It is never parsed or checked against path here; it is only appended to the label
     * in getDisplayName.
     */
    public String timezone;

    /**
     * Zone identifier in tz database form: Area/Location names such as Europe/Berlin, or
     * POSIX-style names such as EST5EDT. It is the key for findByPath, and the only field
     * getDisplayName tests to detect the default row. It is not unique, so it identifies a zone,
     * not a city.
     */
    public String path;

    /**
     * Text shared by all six fields of row 0 and compared with equals. Any input holding the same
     * text therefore counts as the default, whatever else it contains. The field is public and not
     * final. Row 0 keeps the text it had when the class was initialised, but every check reads the
     * field's current value. If the field were reassigned, getDisplayName and both finders would
     * stop treating row 0 as the default.
     */
    public static String DEFAULT_TIMEZONE = "Sync with Device";

    /**
     * Stores the arguments as given, without checks. A null path is accepted here but makes
     * getDisplayName throw. Once such a row is in the table, findByDisplayName throws too whenever
     * its scan reaches that row.
     */
    public TimezoneInfo(String cityId, String cityDisplayName, String countryId, String countryDisplayName,
            String timezone, String path) {
        // cityId is stored as given. Nothing in this class splits, parses or compares it, so rows
        // whose keys follow a different pattern, such as WDS_CLOCK_BODY_SEVERO_KURILSK_M_CITY_NAME
        // or WDS_WCL_BODY_KAMPALA, behave exactly like the rest in every lookup.
        this.cityId = cityId;
        // This value goes into the label character for character, so any stray whitespace becomes
        // part of the lookup key. The Cairo row stores "Cairo " with a trailing space, so its
        // label is "Cairo , GMT+2", and findByDisplayName("Cairo, GMT+2") returns null. Case also
        // carries through: the Osaka row stores "OSAKA", so its label is "OSAKA, GMT+9".
        this.cityDisplayName = cityDisplayName;
        // countryId is kept only for readers of the public field. Rows of the same country pass
        // the same string literal, and Java interns literals, so those rows share one String
        // object and the repetition costs no extra memory.
        this.countryId = countryId;
        // No method here reads countryDisplayName, and nothing normalises it. Most rows hold
        // upper-case tokens, but some do not, such as "Chad" and "France". Code elsewhere that
        // compares or shows this field has to cope with both forms.
        this.countryDisplayName = countryDisplayName;
        // timezone is the fifth of six String parameters. Because all six have the same type,
        // passing path and timezone in swapped order still compiles. getDisplayName would then
        // print a zone name after the comma, and findByPath would no longer find that row. This
        // offset is also the part of the label that separates "St. John's (Antigua and Barbuda),
        // GMT-4" from "St. John's (Canada), GMT-3:30".
        this.timezone = timezone;
        // path is the only field getDisplayName dereferences before building a label, and the only
        // key findByPath compares. Every row in the table passes a string literal here, so no row
        // starts with a null path. Row 0 is the exception to the zone-identifier form: it holds
        // DEFAULT_TIMEZONE, which both finders catch before they scan.
        this.path = path;
    }

    /**
     * Copies each field from obj. The Strings themselves are shared, but they are immutable, so
     * reassigning any field of the copy leaves obj untouched. This is the way to adjust a row
     * returned by the finders without changing the shared table. A null obj throws
     * NullPointerException.
     */
    public TimezoneInfo(TimezoneInfo obj) {
        // The copy is made field by field. Any field added to the class later must also be copied
        // here, or the copy is left with that field's default value, null for a String, while the
        // source row holds real data.
        this.cityId = obj.cityId;
        // Because the copy keeps the same cityDisplayName and timezone, getDisplayName(copy)
        // equals getDisplayName(obj). Passing that label to findByDisplayName returns the shared
        // table row, not the copy. A copy is never found by either finder, since neither one looks
        // outside the array.
        this.cityDisplayName = obj.cityDisplayName;
        // countryId is copied even though this class never reads it, so code elsewhere that reads
        // it from a copy sees the same value as on the source row.
        this.countryId = obj.countryId;
        // countryDisplayName is copied just as it stands, including the mixed-case and token-style
        // values the table holds.
        this.countryDisplayName = obj.countryDisplayName;
        // Reassigning timezone on the copy changes only the copy's label. For example, setting it
        // to "GMT+10" on a copy of the Adelaide row gives "Adelaide, GMT+10", while the table row
        // still answers to "Adelaide, GMT+9:30".
        this.timezone = obj.timezone;
        // Copying path means a copy of row 0 still holds DEFAULT_TIMEZONE. getDisplayName
        // therefore returns the bare sentinel for it too, but the copy fails an == test against
        // timezoneInfo[0]. findByPath(copy.path) returns the original row 0, not the copy.
        this.path = obj.path;
    }

    /**
     * The table that both finders search. Index 0 is the default row, whose six fields all hold
     * DEFAULT_TIMEZONE. Both finders return timezoneInfo[0] directly for that text, so this row
     * must stay first. Index 1 is a plain GMT row with path Etc/UTC. cityId is not unique: the
     * KINGSTON, SAN_JOSE and ST_JOHNS ids each appear on two rows, told apart only by
     * cityDisplayName. path is not unique either, which is why findByPath depends on row order.
     * The field is public, static and not final, so code elsewhere can replace the array or edit
     * its rows. The finders hand out these shared row objects, not copies, so assigning to a field
     * of a returned row changes it for every later lookup. To change a row for one use, copy it
     * with the copy constructor first.
     */
    public static TimezoneInfo[] timezoneInfo = {
            new TimezoneInfo(DEFAULT_TIMEZONE, DEFAULT_TIMEZONE, DEFAULT_TIMEZONE,
                    DEFAULT_TIMEZONE, DEFAULT_TIMEZONE, DEFAULT_TIMEZONE),
            new TimezoneInfo("GMT", "GMT", "GMT", "GMT", "GMT+0", "Etc/UTC"),
            new TimezoneInfo("WDS_WCL_BODY_ABIDJAN_M_CITY", "Abidjan",
                    "WDS_WCL_BODY_COTE_DIVOIRE_M_COUNTRY", "COTE_DIVOIRE", "GMT+0",
                    "Africa/Abidjan"),
            new TimezoneInfo("WDS_WCL_BODY_ABU_DHABI_M_COUNTRY", "Abu Dhabi",
                    "WDS_WCL_BODY_UNITED_ARAB_EMIRATES_M_COUNTRY", "UNITED_ARAB_EMIRATES", "GMT+4",
                    "Asia/Dubai"),
            new TimezoneInfo("WDS_WCL_BODY_ACCRA_M_CITY", "Accra", "WDS_WCL_BODY_GHANA_M_COUNTRY",
                    "GHANA", "GMT+0", "Africa/Accra"),
            new TimezoneInfo("WDS_WCL_BODY_ADDIS_ABABA_M_CITY", "Addis Ababa",
                    "WDS_WCL_BODY_ETHIOPIA_M_COUNTRY", "ETHIOPIA", "GMT+3", "Africa/Addis_Ababa"),
            new TimezoneInfo("WDS_WCL_BODY_ADELAIDE_M_CITY", "Adelaide",
                    "WDS_WCL_BODY_AUSTRALIA_M_COUNTRY", "AUSTRALIA", "GMT+9:30",
                    "Australia/Adelaide"),
            new TimezoneInfo("WDS_WCL_BODY_ALASKA_M_CITY", "Alaska", "WDS_WCL_BODY_USA_M_COUNTRY",
                    "USA_M_COUNTRYNAME", "GMT-9", "America/Nome"),
            new TimezoneInfo("WDS_WCL_BODY_ALGIERS_M_CITY", "Algiers",
                    "WDS_WCL_BODY_ALGERIA_M_CITY", "ALGERIA", "GMT+1", "Africa/Algiers"),
            new TimezoneInfo("WDS_WCL_BODY_ALMATY_M_CITY", "Almaty",
                    "WDS_WCL_BODY_KAZAKHSTAN_M_COUNTRY", "KAZAKHSTAN", "GMT+6", "Asia/Almaty"),
            new TimezoneInfo("WDS_WCL_BODY_AMBON_M_CITY", "Ambon",
                    "WDS_WCL_BODY_INDONESIA_M_COUNTRY", "INDONESIA", "GMT+9", "Asia/Jayapura"),
            new TimezoneInfo("WDS_WCL_BODY_AMMAN_M_CITY", "Amman", "WDS_WCL_BODY_JORDAN_M_COUNTRY",
                    "JORDAN", "GMT+2", "Asia/Amman"),
            new TimezoneInfo("WDS_WCL_BODY_AMSTERDAM_M_CITY", "Amsterdam",
                    "WDS_WCL_BODY_NETHERLANDS_M_COUNTRY", "NETHERLANDS", "GMT+1",
                    "Europe/Amsterdam"),
            new TimezoneInfo("WDS_WCL_BODY_ANADYR_M_CITY", "Anadyr",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+12", "Asia/Anadyr"),
            new TimezoneInfo("WDS_WCL_BODY_ANCHORAGE_M_CITY", "Anchorage",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-9", "America/Anchorage"),
            new TimezoneInfo("WDS_WCL_BODY_ANKARA_M_CITY", "Ankara",
                    "WDS_WCL_BODY_TURKEY_M_COUNTRY", "TURKEY", "GMT+3", "Asia/Istanbul"),
            new TimezoneInfo("WDS_WCL_BODY_ANTANANARIVO_M_CITY", "Antananarivo",
                    "WDS_WCL_BODY_MADAGASCAR_M_COUNTRY", "MADAGASCAR", "GMT+3",
                    "Indian/Antananarivo"),
            new TimezoneInfo("WDS_WCL_BODY_ASHGABAT_M_CITY", "Ashgabat",
                    "WDS_WCL_BODY_TURKMENISTAN_M_COUNTRY", "TURKMENISTAN", "GMT+5",
                    "Asia/Ashgabat"),
            new TimezoneInfo("WDS_WCL_BODY_ASMARA_M_CITY", "Asmara",
                    "WDS_WCL_BODY_ERITREA_M_COUNTRY", "ERITREA", "GMT+3", "Africa/Asmara"),
            new TimezoneInfo("WDS_WCL_BODY_ASTANA_M_CITY", "Astana",
                    "WDS_WCL_BODY_KAZAKHSTAN_M_COUNTRY", "KAZAKHSTAN", "GMT+6", "Asia/Almaty"),
            new TimezoneInfo("WDS_WCL_BODY_ASUNCION_M_CITY", "Asuncion",
                    "WDS_WCL_BODY_PARAGUAY_M_COUNTRY", "PARAGUAY", "GMT-4", "America/Asuncion"),
            new TimezoneInfo("WDS_WCL_BODY_ATHENS_M_CITY", "Athens",
                    "WDS_WCL_BODY_GREECE_M_CITY_M_COUNTRY", "GREECE", "GMT+2", "Europe/Athens"),
            new TimezoneInfo("WDS_WCL_BODY_ATLANTA_M_CITY", "Atlanta",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5",
                    "America/New_York"),
            new TimezoneInfo("WDS_WCL_BODY_AUCKLAND_M_CITY", "Auckland",
                    "WDS_WCL_BODY_NEW_ZEALAND_M_COUNTRY", "NEW_ZEALAND", "GMT+12",
                    "Pacific/Auckland"),
            new TimezoneInfo("WDS_WCL_BODY_AUSTIN_M_CITY", "Austin",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-6", "CST6CDT"),
            new TimezoneInfo("WDS_WCL_BODY_AZORES_M_CITY", "Azores",
                    "WDS_WCL_BODY_PORTUGAL_M_COUNTRY", "PORTUGAL", "GMT-1", "Atlantic/Azores"),
            new TimezoneInfo("WDS_WCL_BODY_BAGHDAD_M_CITY", "Baghdad",
                    "WDS_WCL_BODY_IRAQ_M_COUNTRY", "IRAQ", "GMT+3", "Asia/Baghdad"),
            new TimezoneInfo("WDS_WCL_BODY_BAKU_M_CITY", "Baku",
                    "WDS_WCL_BODY_AZERBAIJAN_M_COUNTRY", "AZERBAIJAN", "GMT+4", "Asia/Baku"),
            new TimezoneInfo("WDS_WCL_BODY_BALTIMORE_M_CITY", "Baltimore",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5", "EST5EDT"),
            new TimezoneInfo("WDS_WCL_BODY_BAMAKO_M_CITY", "Bamako",
                    "WDS_WCL_BODY_MALI_M_COUNTRY", "MALI", "GMT+0", "Africa/Bamako"),
            new TimezoneInfo("WDS_WCL_BODY_BANGALORE_M_CITY", "Bangalore",
                    "WDS_WCL_BODY_INDIA_M_COUNTRY", "INDIA", "GMT+5:30", "Asia/Kolkata"), new TimezoneInfo(
                    "WDS_WCL_BODY_BANGKOK_M_CITY", "Bangkok", "WDS_WCL_BODY_THAILAND_M_COUNTRY",
                    "THAILAND", "GMT+7", "Asia/Bangkok"), new TimezoneInfo(
                    "WDS_WCL_BODY_BANGUI_M_CITY", "Bangui",
                    "WDS_WCL_BODY_CENTRAL_AFRICAN_REPUBLIC_M_COUNTRY", "CENTRAL_AFRICAN_REPUBLIC",
                    "GMT+1", "Africa/Bangui"),
            new TimezoneInfo("WDS_WCL_BODY_BARCELONA_M_CITY", "Barcelona",
                    "WDS_WCL_BODY_SPAIN_M_COUNTRY", "SPAIN", "GMT+1", "Europe/Madrid"),
            new TimezoneInfo("WDS_WCL_BODY_BARI_M_CITY", "Bari", "WDS_WCL_BODY_ITALY_M_COUNTRY",
                    "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_BASSE_TERRE_M_CITY", "Basse-Terre",
                    "WDS_WCL_BODY_GUADELOUPE_M_CITY", "GUADELOUPE", "GMT-4",
                    "America/Guadeloupe"),
            new TimezoneInfo("WDS_WCL_BODY_BEIJING_M_CITY", "Beijing",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_BEIRUT_M_CITY", "Beirut",
                    "WDS_WCL_BODY_LEBANON_M_COUNTRY", "LEBANON", "GMT+2", "Asia/Beirut"),
            new TimezoneInfo("WDS_WCL_BODY_BELGRADE_M_CITY", "Belgrade",
                    "WDS_WCL_BODY_SERBIA_M_COUNTRY", "SERBIA", "GMT+1", "Europe/Belgrade"),
            new TimezoneInfo("WDS_WCL_BODY_BELIZE_CITY_M_CITY", "Belize City",
                    "WDS_WCL_BODY_BELIZE_M_COUNTRY", "BELIZE", "GMT-6", "America/Belize"),
            new TimezoneInfo("WDS_WCL_BODY_BERLIN_M_CITY", "Berlin",
                    "WDS_WCL_BODY_GERMANY_M_COUNTRY", "GERMANY", "GMT+1", "Europe/Berlin"),
            new TimezoneInfo("WDS_WCL_BODY_BERN_M_CITY", "Bern",
                    "WDS_WCL_BODY_SWITZERLAND_M_COUNTRY", "SWITZERLAND", "GMT+1", "Europe/Zurich"),
            new TimezoneInfo("WDS_WCL_BODY_BISHKEK_M_CITY", "Bishkek",
                    "WDS_WCL_BODY_KYRGYZSTAN_M_COUNTRY", "KYRGYZSTAN", "GMT+6", "Asia/Bishkek"),
            new TimezoneInfo("WDS_WCL_BODY_BISSAU_M_CITY", "Bissau",
                    "WDS_WCL_BODY_GUINEA_BISSAU_M_CITY", "GUINEA_BISSAU", "GMT+0", "Africa/Bissau"),
            new TimezoneInfo("WDS_WCL_BODY_BOGOTA_M_COUNTRY", "Bogota",
                    "WDS_WCL_BODY_COLOMBIA_M_COUNTRY", "COLOMBIA", "GMT-5", "America/Bogota"),
            new TimezoneInfo("WDS_WCL_BODY_BOLOGNA_M_CITY", "Bologna",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_BOSTON_M_COUNTRY", "Boston", "WDS_WCL_BODY_USA_M_COUNTRY",
                    "USA_M_COUNTRYNAME", "GMT-5", "EST5EDT"),
            new TimezoneInfo("WDS_WCL_BODY_BRASILIA_M_CITY", "Brasilia",
                    "WDS_WCL_BODY_BRAZIL_M_COUNTRY", "BRAZIL", "GMT-3", "America/Sao_Paulo"),
            new TimezoneInfo("WDS_WCL_BODY_BRATISLAVA_M_CITY", "Bratislava",
                    "WDS_WCL_BODY_SLOVAKIA_M_COUNTRY", "SLOVAKIA", "GMT+1", "Europe/Bratislava"),
            new TimezoneInfo("WDS_WCL_BODY_BRIDGETOWN_M_CITY", "Bridgetown",
                    "WDS_WCL_BODY_BARBADOS_M_COUNTRY", "BARBADOS", "GMT-4", "America/Barbados"),
            new TimezoneInfo("WDS_WCL_BODY_BRISBANE_M_CITY", "Brisbane",
                    "WDS_WCL_BODY_AUSTRALIA_M_COUNTRY", "AUSTRALIA", "GMT+10", "Australia/Brisbane"),
            new TimezoneInfo("WDS_WCL_BODY_BRUSSELS_M_CITY", "Brussels",
                    "WDS_WCL_BODY_BELGIUM_M_COUNTRY", "BELGIUM", "GMT+1", "Europe/Brussels"),
            new TimezoneInfo("WDS_WCL_BODY_BUCHAREST_M_CITY", "Bucharest",
                    "WDS_WCL_BODY_ROMANIA_M_COUNTRY", "ROMANIA", "GMT+2", "Europe/Bucharest"),
            new TimezoneInfo("WDS_WCL_BODY_BUDAPEST_M_CITY", "Budapest",
                    "WDS_WCL_BODY_HUNGARY_M_COUNTRY", "HUNGARY_M_COUNTRY", "GMT+1", "Europe/Budapest"),
            new TimezoneInfo("WDS_WCL_BODY_BUENOS_AIRES_M_CITY", "Buenos Aires",
                    "WDS_WCL_BODY_ARGENTINA_M_COUNTRY", "ARGENTINA", "GMT-3",
                    "America/Argentina/Buenos_Aires"),
            new TimezoneInfo("WDS_WCL_BODY_CAIRO_M_CITY", "Cairo ", "WDS_WCL_BODY_EGYPT_M_COUNTRY",
                    "EGYPT", "GMT+2", "Africa/Cairo"),
            new TimezoneInfo("WDS_WCL_BODY_CALGARY_M_CITY", "Calgary",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-7", "MST7MDT"),
            new TimezoneInfo("WDS_WCL_BODY_CANARY_ISLANDS_M_COUNTRY", "Canary Islands",
                    "WDS_WCL_BODY_SPAIN_M_COUNTRY", "SPAIN", "GMT+0", "Atlantic/Canary"),
            new TimezoneInfo("WDS_WCL_BODY_CANBERRA_M_CITY", "Canberra",
                    "WDS_WCL_BODY_AUSTRALIA_M_COUNTRY", "AUSTRALIA", "GMT+10", "Australia/Canberra"),
            new TimezoneInfo("WDS_WCL_BODY_CAPE_TOWN_M_CITY", "Cape Town",
                    "WDS_WCL_BODY_SOUTH_AFRICA_M_CITY", "REPUBLIC_OF_SOUTH_AFRICA", "GMT+2",
                    "Africa/Johannesburg"),
            new TimezoneInfo("WDS_WCL_BODY_CARACAS_M_CITY", "Caracas",
                    "WDS_WCL_BODY_VENEZUELA_M_COUNTRY", "VENEZUELA", "GMT-4", "America/Caracas"),
            new TimezoneInfo("WDS_WCL_BODY_CASABLANCA_M_CITY", "Casablanca",
                    "WDS_WCL_BODY_MOROCCO_M_COUNTRY", "MOROCCO", "GMT+0", "Africa/Casablanca"),
            new TimezoneInfo("WDS_WCL_BODY_CATANZARO_M_CITY", "Catanzaro",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_CAYENNE_M_CITY", "Cayenne",
                    "WDS_WCL_BODY_FRENCH_GUIANA_M_CITY", "FRENCH_GUIANA", "GMT-3", "America/Cayenne"),
            new TimezoneInfo("WDS_WCL_MBODY_CHANGCHUN_M_CITY", "Changchun",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_CHARLOTTE_M_CITY", "Charlotte",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5", "EST5EDT"),
            new TimezoneInfo("WDS_WCL_BODY_CHARLOTTE_AMALIE_M_CITY", "Charlotte Amalie",
                    "WDS_WCL_BODY_UNITED_STATES_VIRGIN_ISLANDS_M_CITY",
                    "UNITED_STATES_VIRGIN_ISLANDS_M_COUNTRYNAME", "GMT-4", "America/St_Thomas"),
            new TimezoneInfo("WDS_WCL_BODY_CHELYABINSK_M_CITY", "Chelyabinsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+5", "Asia/Yekaterinburg"),
            new TimezoneInfo("WDS_WCL_MBODY_CHENGDU_M_CITY", "Chengdu",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_CHENNAI_M_CITY", "Chennai",
                    "WDS_WCL_BODY_INDIA_M_COUNTRY", "INDIA", "GMT+5:30", "Asia/Kolkata"),
            new TimezoneInfo("WDS_WCL_BODY_CHICAGO_M_CITY", "Chicago",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-6", "America/Chicago"),
            new TimezoneInfo("WDS_WCL_BODY_CHISINAU_M_CITY", "Chisinau",
                    "WDS_WCL_BODY_MOLDOVA_M_COUNTRY", "MOLDOVA", "GMT+2", "Europe/Chisinau"),
            new TimezoneInfo("WDS_WCL_BODY_CHITA_M_CITY", "Chita", "WDS_WCL_BODY_RUSSIA_M_COUNTRY",
                    "RUSSIA", "GMT+9", "Asia/Chita"),
            new TimezoneInfo("WDS_WCL_MBODY_CHONGJING_M_CITY", "Chongqing",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_CLEVELAND_M_CITY", "Cleveland",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5", "EST5EDT"),
            new TimezoneInfo("WDS_WCL_BODY_COLOMBO_M_CITY", "Colombo",
                    "WDS_WCL_BODY_SRI_LANKA_M_COUNTRY", "SRI_LANKA", "GMT+5:30", "Asia/Colombo"),
            new TimezoneInfo("WDS_WCL_BODY_COLUMBUS_M_CITY", "Columbus",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5", "EST5EDT"),
            new TimezoneInfo("WDS_WCL_BODY_CONAKRY_M_CITY", "Conakry",
                    "WDS_WCL_BODY_GUINEA_M_COUNTRY", "GUINEA", "GMT+0", "Africa/Conakry"),
            new TimezoneInfo("WDS_WCL_BODY_COPENHAGEN_M_CITY", "Copenhagen",
                    "WDS_WCL_BODY_DENMARK_M_COUNTRY", "DENMARK", "GMT+1", "Europe/Copenhagen"),
            new TimezoneInfo("WDS_WCL_BODY_CORK_M_CITY", "Cork",
                    "WDS_WCL_BODY_IRELAND_M_COUNTRY", "IRELAND", "GMT+0", "Europe/Dublin"),
            new TimezoneInfo("WDS_WCL_BODY_CROTONE_M_CITY", "Crotone",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_DAKAR_M_CITY", "Dakar",
                    "WDS_WCL_BODY_SENEGAL_M_COUNTRY", "SENEGAL", "GMT+0", "Africa/Dakar"),
            new TimezoneInfo("WDS_WCL_BODY_DALLAS_M_CITY", "Dallas",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-6", "CST6CDT"),
            new TimezoneInfo("WDS_WCL_BODY_DAMASCUS_M_CITY", "Damascus",
                    "WDS_WCL_BODY_SYRIA_M_COUNTRY", "SYRIA", "GMT+2", "Asia/Damascus"),
            new TimezoneInfo("WDS_WCL_BODY_DAR_ES_SALAAM_M_CITY", "Dar es Salaam",
                    "WDS_WCL_BODY_TANZANIA_M_COUNTRY", "TANZANIA", "GMT+3", "Africa/Dar_es_Salaam"),
            new TimezoneInfo("WDS_WCL_BODY_DARWIN_M_CITY", "Darwin",
                    "WDS_WCL_BODY_AUSTRALIA_M_COUNTRY", "AUSTRALIA", "GMT+9:30", "Australia/Darwin"),
            new TimezoneInfo("WDS_WCL_MBODY_DABAW_M_CITY", "Davao City",
                    "WDS_WCL_BODY_PHILIPPINES_M_COUNTRY", "PHILIPPINES", "GMT+8", "Asia/Manila"),
            new TimezoneInfo("WDS_WCL_BODY_DENPASAR_M_CITY", "Denpasar",
                    "WDS_WCL_BODY_INDONESIA_M_COUNTRY", "INDONESIA", "GMT+8", "Asia/Makassar"),
            new TimezoneInfo("WDS_WCL_BODY_DENVER_M_CITY", "Denver",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-7", "America/Denver"),
            new TimezoneInfo("WDS_WCL_BODY_DETROIT_M_CITY", "Detroit",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5", "America/Detroit"),
            new TimezoneInfo("WDS_WCL_BODY_DHAKA_M_CITY", "Dhaka",
                    "WDS_WCL_BODY_BANGLADESH_M_COUNTRY", "BANGLADESH", "GMT+6", "Asia/Dhaka"),
            new TimezoneInfo("WDS_WCL_BODY_DIEGO_GARCIA_M_CITY", "Diego ",
                    "WDS_WCL_BODY_UNITED_KINGDOM_M_COUNTRY", "UNITED_KINGDOM", "GMT+6",
                    "Indian/Chagos"),
            new TimezoneInfo("WDS_WCL_BODY_DJIBOUTI_M_CITY", "Djibouti",
                    "WDS_WCL_BODY_DJIBOUTI_M_CITY", "DJIBOUTI", "GMT+3", "Africa/Djibouti"),
            new TimezoneInfo("WDS_WCL_BODY_DOHA_M_CITY", "Doha",
                    "WDS_WCL_BODY_QATAR_M_COUNTRY", "QATAR", "GMT+3", "Asia/Qatar"),
            new TimezoneInfo("WDS_WCL_BODY_DOUALA_M_CITY", "Douala",
                    "WDS_WCL_BODY_CAMEROON_M_COUNTRY", "CAMEROON", "GMT+1", "Africa/Douala"),
            new TimezoneInfo("WDS_WCL_BODY_DUBAI_M_CITY", "Dubai",
                    "WDS_WCL_BODY_UNITED_ARAB_EMIRATES_M_COUNTRY", "UNITED_ARAB_EMIRATES", "GMT+4",
                    "Asia/Dubai"),
            new TimezoneInfo("WDS_WCL_BODY_DUBLIN_M_CITY", "Dublin",
                    "WDS_WCL_BODY_IRELAND_M_COUNTRY", "IRELAND", "GMT+0", "Europe/Dublin"),
            new TimezoneInfo("WDS_WCL_BODY_DUSHANBE_M_CITY", "Dushanbe",
                    "WDS_WCL_BODY_TAJIKISTAN_M_COUNTRY", "TAJIKISTAN", "GMT+5", "Asia/Dushanbe"),
            new TimezoneInfo("WDS_WCL_BODY_EASTER_ISLAND_M_CITY", "Easter Island",
                    "WDS_WCL_BODY_CHILE_M_COUNTRY", "CHILE", "GMT-6", "Pacific/Easter"),
            new TimezoneInfo("WDS_WCL_BODY_EL_PASO_M_CITY", "El Paso",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-7", "MST7MDT"),
            new TimezoneInfo("WDS_WCL_MBODY_FERNANDO_DE_NORONHA_M_CITY",
                    "Fernando de Noronha", "WDS_WCL_BODY_BRAZIL_M_COUNTRY", "BRAZIL", "GMT-2",
                    "Brazil/DeNoronha"),
            new TimezoneInfo("WDS_WCL_BODY_FLORENCE_M_CITY", "Florence",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_FORT_DE_FRANCE_M_CITY", "Fort-de-France",
                    "WDS_WCL_BODY_MARTINIQUE_M_CITY", "MARTINIQUE", "GMT-4", "America/Martinique"),
            new TimezoneInfo("WDS_WCL_BODY_FREETOWN_M_CITY", "Freetown",
                    "WDS_WCL_BODY_SIERRA_LEONE_M_COUNTRY", "SIERRA_LEONE", "GMT+0",
                    "Africa/Freetown"),
            new TimezoneInfo("WDS_WCL_MBODY_FUZHOU_M_CITY", "Fuzhou", "WDS_WCL_BODY_CHINA_M_COUNTRY",
                    "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_GABORONE_M_CITY", "Gaborone",
                    "WDS_WCL_BODY_BOTSWANA_M_COUNTRY", "BOTSWANA", "GMT+2", "Africa/Gaborone"),
            new TimezoneInfo("WDS_WCL_BODY_GALAPAGOS_ISLANDS_M_CITY", "Galapagos Islands",
                    "WDS_WCL_BODY_ECUADOR_M_COUNTRY", "ECUADOR", "GMT-6", "Pacific/Galapagos"),
            new TimezoneInfo("WDS_WCL_BODY_GENEVA_M_CITY", "Geneva",
                    "WDS_WCL_BODY_SWITZERLAND_M_COUNTRY", "SWITZERLAND", "GMT+1", "Europe/Paris"),
            new TimezoneInfo("WDS_WCL_BODY_GENOA_M_CITY", "Genoa",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_GEORGETOWN_M_CITY", "Georgetown",
                    "WDS_WCL_BODY_GUYANA_M_COUNTRY", "GUYANA", "GMT-4", "America/Guyana"),
            new TimezoneInfo("WDS_WCL_BODY_GRYTVIKEN_M_CITY", "Grytviken",
                    "WDS_WCL_BODY_SOUTH_GEORGIA_M_CITY", "SOUTH_GEORGIA", "GMT-2",
                    "Atlantic/South_Georgia"),
            new TimezoneInfo("WDS_WCL_BODY_GUAM_M_CITY", "Guam", "WDS_WCL_BODY_USA_M_COUNTRY",
                    "USA_M_COUNTRYNAME", "GMT+10", "Pacific/Guam"),
            new TimezoneInfo("WDS_WCL_BODY_GUANGZHOU_M_CITY", "Guangzhou",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_GUATEMALA_CITY_M_CITY", "Guatemala City",
                    "WDS_WCL_BODY_GUATEMALA_M_COUNTRY", "GUATEMALA", "GMT-6", "America/Guatemala"),
            new TimezoneInfo("WDS_WCL_BODY_GUSTAVIA_M_CITY", "Gustavia",
                    "WDS_WCL_BODY_SAINT_BARTHELEMY_M_CITY", "SAINT_BARTHELEMY", "GMT-4",
                    "America/Antigua"),
            new TimezoneInfo("WDS_WCL_BODY_HAIKOU_M_CITY", "Haikou", "WDS_WCL_BODY_CHINA_M_COUNTRY",
                    "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_HALIFAX_M_CITY", "Halifax",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-4", "America/Halifax"),
            new TimezoneInfo("WDS_WCL_BODY_HAMBURG_M_CITY", "Hamburg",
                    "WDS_WCL_BODY_GERMANY_M_COUNTRY", "GERMANY", "GMT+1", "Europe/Berlin"),
            new TimezoneInfo("WDS_WCL_MBODY_HANGZHOU_M_CITY", "Hangzhou",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_HANOI_M_CITY", "Hanoi",
                    "WDS_WCL_BODY_VIETNAM_M_COUNTRY", "VIETNAM", "GMT+7", "Asia/Ho_Chi_Minh"),
            new TimezoneInfo("WDS_WCL_BODY_HARARE_M_CITY", "Harare",
                    "WDS_WCL_BODY_ZIMBABWE_M_COUNTRY", "ZIMBABWE", "GMT+2", "Africa/Harare"),
            new TimezoneInfo("WDS_WCL_MBODY_HARBIN_M_CITY", "Harbin", "WDS_WCL_BODY_CHINA_M_COUNTRY",
                    "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_HAVANA_M_CITY", "Havana",
                    "WDS_WCL_BODY_CUBA_M_COUNTRY", "CUBA", "GMT-5", "America/Havana"),
            new TimezoneInfo("WDS_WCL_BODY_HAWAII_M_CITY", "Hawaii",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-10", "Pacific/Honolulu"),
            new TimezoneInfo("WDS_WCL_BODY_HELSINKI_M_CITY", "Helsinki",
                    "WDS_WCL_BODY_FINLAND_M_COUNTRY", "FINLAND", "GMT+2", "Europe/Helsinki"),
            new TimezoneInfo("WDS_WCL_BODY_HO_CHI_MINH_CITY", "Ho Chi Minh City",
                    "WDS_WCL_BODY_VIETNAM_M_COUNTRY", "VIETNAM", "GMT+7", "Asia/Ho_Chi_Minh"),
            new TimezoneInfo("WDS_WCL_BODY_HOBART_M_CITY", "Hobart",
                    "WDS_WCL_BODY_AUSTRALIA_M_COUNTRY", "AUSTRALIA", "GMT+10", "Australia/Hobart"),
            new TimezoneInfo("WDS_WCL_BODY_HONG_KONG_CITY", "Hong Kong",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Hong_Kong"),
            new TimezoneInfo("WDS_WCL_BODY_HONOLULU_M_CITY", "Honolulu",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-10", "Pacific/Honolulu"),
            new TimezoneInfo("WDS_WCL_BODY_HOUSTON_M_CITY", "Houston",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-6", "CST6CDT"),
            new TimezoneInfo("WDS_WCL_BODY_KHOVD_M_CITY", "Hovd",
                    "WDS_WCL_BODY_MONGOLIA_M_COUNTRY", "MONGOLIA", "GMT+7", "Asia/Hovd"),
            new TimezoneInfo("WDS_WCL_BODY_HYDERABAD_M_CITY", "Hyderabad",
                    "WDS_WCL_BODY_INDIA_M_COUNTRY", "INDIA", "GMT+5:30", "Asia/Kolkata"),
            new TimezoneInfo("WDS_WCL_BODY_INDIANAPOLIS_M_CITY", "Indianapolis",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5",
                    "America/Indiana/Indianapolis"),
            new TimezoneInfo("WDS_WCL_BODY_IRKUTSK_M_CITY", "Irkutsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+8", "Asia/Irkutsk"),
            new TimezoneInfo("WDS_WCL_BODY_ISLAMABAD_M_CITY", "Islamabad",
                    "WDS_WCL_BODY_PAKISTAN_M_COUNTRY", "PAKISTAN", "GMT+5", "Asia/Karachi"),
            new TimezoneInfo("WDS_WCL_BODY_ISTANBUL_M_CITY", "Istanbul",
                    "WDS_WCL_BODY_TURKEY_M_COUNTRY", "TURKEY", "GMT+3", "Europe/Istanbul"),
            new TimezoneInfo("WDS_WCL_BODY_IZHEVSK_M_CITY", "Izhevsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+4", "Europe/Samara"),
            new TimezoneInfo("WDS_WCL_BODY_JAKARTA_M_CITY", "Jakarta",
                    "WDS_WCL_BODY_INDONESIA_M_COUNTRY", "INDONESIA", "GMT+7", "Asia/Jakarta"),
            new TimezoneInfo("WDS_WCL_BODY_JEDDAH_M_CITY", "Jeddah",
                    "WDS_WCL_BODY_SAUDI_ARABIA_M_COUNTRY", "SAUDI_ARABIA", "GMT+3", "Asia/Riyadh"),
            new TimezoneInfo("WDS_WCL_BODY_JERUSALEM_M_CITY", "Jerusalem",
                    "WDS_WCL_BODY_ISRAEL_M_COUNTRY", "ISRAEL", "GMT+2", "Asia/Jerusalem"),
            new TimezoneInfo("WDS_WCL_MBODY_JINAN_M_CITY", "Jinan", "WDS_WCL_BODY_CHINA_M_COUNTRY",
                    "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_JOHANNESBURG_M_CITY", "Johannesburg",
                    "WDS_WCL_BODY_SOUTH_AFRICA_M_CITY", "REPUBLIC_OF_SOUTH_AFRICA", "GMT+2",
                    "Africa/Johannesburg"),
            new TimezoneInfo("WDS_WCL_BODY_KABUL_M_CITY", "Kabul", "WDS_WCL_BODY_AFGHANISTAN_M_COUNTRY",
                    "AFGHANISTAN", "GMT+4:30", "Asia/Kabul"),
            new TimezoneInfo("WDS_WCL_BODY_KALININGRAD_M_COUNTRY", "Kaliningrad",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+2", "Europe/Kaliningrad"),
            new TimezoneInfo("WDS_WCL_BODY_KAMCHATKA_M_CITY", "Kamchatka",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+12", "Asia/Kamchatka"),
            new TimezoneInfo("WDS_WCL_BODY_KAMPALA", "Kampala",
                    "WDS_WCL_BODY_UGANDA_M_COUNTRY", "UGANDA", "GMT+3", "Africa/Kampala"),
            new TimezoneInfo("WDS_WCL_BODY_KARACHI_M_CITY", "Karachi",
                    "WDS_WCL_BODY_PAKISTAN_M_COUNTRY", "PAKISTAN", "GMT+5", "Asia/Karachi"),
            new TimezoneInfo("WDS_WCL_BODY_KATHMANDU_M_CITY", "Kathmandu",
                    "WDS_WCL_BODY_NEPAL_M_COUNTRY", "NEPAL", "GMT+5:45", "Asia/Kathmandu"),
            new TimezoneInfo("WDS_WCL_BODY_KHABAROVSK_M_COUNTRY", "Khabarovsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+10", "Asia/Vladivostok"),
            new TimezoneInfo("WDS_WCL_BODY_KHARKIV_M_CITY", "Kharkiv",
                    "WDS_WCL_BODY_UKRAINE_M_COUNTRY", "UKRAINE", "GMT+2", "Europe/Kiev"),
            new TimezoneInfo("WDS_WCL_BODY_KHARTOUM_M_COUNTRY", "Khartoum",
                    "WDS_WCL_BODY_SUDAN_M_COUNTRY", "SUDAN", "GMT+2", "Africa/Khartoum"),
            new TimezoneInfo("WDS_WCL_BODY_KIEV_M_CITY", "Kiev",
                    "WDS_WCL_BODY_UKRAINE_M_COUNTRY", "UKRAINE", "GMT+2", "Europe/Kiev"),
            new TimezoneInfo("WDS_WCL_BODY_KINGSTON_M_CITY", "Kingston (Canada)",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-5", "America/Toronto"),
            new TimezoneInfo("WDS_WCL_BODY_KINGSTON_M_CITY", "Kingston (Jamaica)",
                    "WDS_WCL_BODY_JAMAICA_M_COUNTRY", "JAMAICA", "GMT-5", "America/Jamaica"),
            new TimezoneInfo("WDS_WCL_BODY_KINSHASA_M_CITY", "Kinshasa",
                    "WDS_WCL_BODY_DEMOCRATIC_REPUBLIC_OF_THE_CONGO_M_COUNTRY",
                    "DEMOCRATIC_REPUBLIC_OF_THE_CONGO", "GMT+1", "Africa/Kinshasa"),
            new TimezoneInfo("WDS_WCL_BODY_KOLKATA_M_CITY", "Kolkata",
                    "WDS_WCL_BODY_INDIA_M_COUNTRY", "INDIA", "GMT+5:30", "Asia/Kolkata"),
            new TimezoneInfo("WDS_WCL_BODY_KRASNOYARSK_M_CITY", "Krasnoyarsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+7", "Asia/Krasnoyarsk"),
            new TimezoneInfo("WDS_WCL_BODY_KUALA_LUMPUR_M_CITY", "Kuala Lumpur",
                    "WDS_WCL_BODY_MALAYSIA_M_COUNTRY", "MALAYSIA", "GMT+8", "Asia/Kuala_Lumpur"),
            new TimezoneInfo("WDS_WCL_MBODY_KUCHING_M_CITY", "Kuching",
                    "WDS_WCL_BODY_MALAYSIA_M_COUNTRY", "MALAYSIA", "GMT+8", "Asia/Kuala_Lumpur"),
            new TimezoneInfo("WDS_WCL_MBODY_KUNMING_M_CITY", "Kunming",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_KUWAIT_M_COUNTRY", "Kuwait City",
                    "WDS_WCL_BODY_KUWAIT_M_COUNTRY", "KUWAIT", "GMT+3", "Asia/Kuwait"),
            new TimezoneInfo("WDS_WCL_BODY_LA_PAZ_M_CITY", "La Paz",
                    "WDS_WCL_BODY_BOLIVIA_M_COUNTRY", "BOLIVIA", "GMT-4", "America/La_Paz"),
            new TimezoneInfo("WDS_WCL_BODY_LAGOS_M_CITY", "Lagos",
                    "WDS_WCL_BODY_NIGERIA_M_COUNTRY", "NIGERIA", "GMT+1", "Africa/Lagos"),
            new TimezoneInfo("WDS_WCL_BODY_LAS_VEGAS_M_CITY", "Las Vegas",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-8", "PST8PDT"),
            new TimezoneInfo("WDS_WCL_BODY_LIMA_M_CITY", "Lima",
                    "WDS_WCL_BODY_PERU_M_COUNTRY", "PERU", "GMT-5", "America/Lima"),
            new TimezoneInfo("WDS_WCL_BODY_LISBON_M_CITY", "Lisbon",
                    "WDS_WCL_BODY_PORTUGAL_M_COUNTRY", "PORTUGAL", "GMT+0", "Europe/Lisbon"),
            new TimezoneInfo("WDS_WCL_BODY_LJUBLJANA_M_CITY", "Ljubljana",
                    "IDS_WCL_BODY_SLOVENIA_M_COUNTRYNAME", "SLOVENIA", "GMT+1", "Europe/Ljubljana"),
            new TimezoneInfo("WDS_WCL_BODY_LONDON_M_CITY", "London",
                    "WDS_WCL_BODY_UNITED_KINGDOM_M_COUNTRY", "UNITED_KINGDOM", "GMT+0",
                    "Europe/London"),
            new TimezoneInfo("WDS_WCL_BODY_LOS_ANGELES_M_CITY", "Los Angeles",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-8", "America/Los_Angeles"),
            new TimezoneInfo("WDS_WCL_BODY_LOUISVILLE_M_CITY", "Louisville",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5",
                    "America/Kentucky/Louisville"),
            new TimezoneInfo("WDS_WCL_BODY_LUANDA_M_CITY", "Luanda",
                    "WDS_WCL_BODY_ANGOLA_M_COUNTRY", "ANGOLA", "GMT+1", "Africa/Luanda"),
            new TimezoneInfo("WDS_WCL_BODY_LUBUMBASHI_M_CITY", "Lubumbashi",
                    "WDS_WCL_BODY_DEMOCRATIC_REPUBLIC_OF_THE_CONGO_M_COUNTRY",
                    "DEMOCRATIC_REPUBLIC_OF_THE_CONGO", "GMT+2", "Africa/Lubumbashi"),
            new TimezoneInfo("WDS_WCL_BODY_LUSAKA_M_CITY", "Lusaka",
                    "WDS_WCL_BODY_ZAMBIA_M_COUNTRY", "ZAMBIA", "GMT+2", "Africa/Lusaka"),
            new TimezoneInfo("WDS_WCL_BODY_LUXEMBOURG_M_CITY", "Luxembourg",
                    "WDS_WCL_BODY_LUXEMBOURG_M_CITY", "LUXEMBOURG", "GMT+1", "Europe/Luxembourg"),
            new TimezoneInfo("WDS_WCL_BODY_LVIV_M_CITY", "Lviv",
                    "WDS_WCL_BODY_UKRAINE_M_COUNTRY", "UKRAINE", "GMT+2", "Europe/Kiev"),
            new TimezoneInfo("WDS_WCL_BODY_MACAU_M_CITY", "Macau",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Macau"),
            new TimezoneInfo("WDS_WCL_BODY_MADRID_M_CITY", "Madrid",
                    "WDS_WCL_BODY_SPAIN_M_COUNTRY", "SPAIN", "GMT+1", "Europe/Madrid"),
            new TimezoneInfo("WDS_WCL_BODY_MAGADAN_M_CITY", "Magadan",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+11", "Asia/Magadan"),
            new TimezoneInfo("WDS_WCL_MBODY_MAKASSAR_M_CITY", "Makassar",
                    "WDS_WCL_BODY_INDONESIA_M_COUNTRY", "INDONESIA", "GMT+8", "Asia/Makassar"),
            new TimezoneInfo("WDS_WCL_BODY_MALABO_M_CITY", "Malabo",
                    "WDS_WCL_BODY_EQUAORIAL_GUINEA_M_CITY", "EQUAORIAL_GUINEA", "GMT+1",
                    "Africa/Malabo"),
            new TimezoneInfo("WDS_WCL_BODY_MALE_M_CITY", "Male",
                    "WDS_WCL_BODY_MALDIVES_M_COUNTRY", "MALDIVES", "GMT+5", "Indian/Maldives"),
            new TimezoneInfo("WDS_WCL_BODY_MANAGUA_M_CITY", "Managua",
                    "WDS_WCL_BODY_NICARAGUA_M_COUNTRY", "NICARAGUA", "GMT-6", "America/Managua"),
            new TimezoneInfo("WDS_WCL_BODY_MANAMA_M_CITY", "Manama",
                    "WDS_WCL_BODY_BAHRAIN_M_COUNTRY", "BAHRAIN", "GMT+3", "Asia/Bahrain"),
            new TimezoneInfo("WDS_WCL_BODY_MANILA_M_CITY", "Manila",
                    "WDS_WCL_BODY_PHILIPPINES_M_COUNTRY", "PHILIPPINES", "GMT+8", "Asia/Manila"),
            new TimezoneInfo("WDS_WCL_BODY_MAPUTO_M_CITY", "Maputo",
                    "WDS_WCL_BODY_MOZAMBIQUE_M_COUNTRY", "MOZAMBIQUE", "GMT+2", "Africa/Maputo"),
            new TimezoneInfo("WDS_WCL_BODY_MARIGOT_M_CITY", "Marigot",
                    "WDS_WCL_BODY_SAINT_MARTIN_M_CITY", "SAINT_MARTIN", "GMT-4", "America/Marigot"),
            new TimezoneInfo("WDS_WCL_BODY_MAYOTTE_CITY", "Mayotte",
                    "WDS_WCL_BODY_FRANCE_M_COUNTRY", "FRANCE", "GMT+3", "Indian/Mayotte"),
            new TimezoneInfo("WDS_WCL_BODY_MAZATLAN_M_CITY", "Mazatlan",
                    "WDS_WCL_BODY_MEXICO_M_COUNTRY", "MEXICO", "GMT-7", "America/Mazatlan"),
            new TimezoneInfo("WDS_WCL_BODY_MAKKAH_M_CITY", "Mecca",
                    "WDS_WCL_BODY_SAUDI_ARABIA_M_COUNTRY", "SAUDI_ARABIA", "GMT+3", "Asia/Riyadh"),
            new TimezoneInfo("WDS_WCL_BODY_MELBOURNE_M_CITY", "Melbourne",
                    "WDS_WCL_BODY_AUSTRALIA_M_COUNTRY", "AUSTRALIA", "GMT+10", "Australia/Melbourne"),
            new TimezoneInfo("WDS_WCL_BODY_MEMPHIS_M_CITY", "Memphis",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-6", "CST6CDT"),
            new TimezoneInfo("WDS_WCL_BODY_MESSINA_M_CITY", "Messina",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_MEXICO_CITY_M_CITY", "Mexico City",
                    "WDS_WCL_BODY_MEXICO_M_COUNTRY", "MEXICO", "GMT-6", "America/Mexico_City"),
            new TimezoneInfo("WDS_WCL_BODY_MIAMI_M_CITY", "Miami",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5", "EST5EDT"),
            new TimezoneInfo("WDS_WCL_MBODY_MIDWAY_M_CITY", "Midway",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-11", "Pacific/Midway"),
            new TimezoneInfo("WDS_WCL_BODY_MILANO_M_CITY", "Milan",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_MILWAUKEE_M_CITY", "Milwaukee",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-6", "CST6CDT"),
            new TimezoneInfo("WDS_WCL_BODY_MINSK_M_CITY", "Minsk",
                    "WDS_WCL_BODY_BELARUS_M_COUNTRY", "BELARUS", "GMT+3", "Europe/Minsk"),
            new TimezoneInfo("WDS_WCL_BODY_MOGADISHU_M_CITY", "Mogadishu",
                    "WDS_WCL_BODY_SOMALIA_M_COUNTRY", "SOMALIA", "GMT+3", "Africa/Mogadishu"),
            new TimezoneInfo("WDS_WCL_BODY_MONROVIA_M_CITY", "Monrovia",
                    "WDS_WCL_BODY_LIBERIA_M_COUNTRY", "LIBERIA", "GMT+0", "Africa/Monrovia"),
            new TimezoneInfo("WDS_WCL_BODY_MONTEVIDEO", "Montevideo",
                    "WDS_WCL_BODY_URUGUAY_M_COUNTRY", "URUGUAY", "GMT-3", "America/Montevideo"),
            new TimezoneInfo("WDS_WCL_BODY_MONTREAL_M_CITY", "Montreal",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-5", "America/Montreal"),
            new TimezoneInfo("WDS_WCL_BODY_MOSCOW_M_CITY", "Moscow",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+3", "Europe/Moscow"),
            new TimezoneInfo("WDS_WCL_BODY_MUMBAI_M_CITY", "Mumbai",
                    "WDS_WCL_BODY_INDIA_M_COUNTRY", "INDIA", "GMT+5:30", "Asia/Kolkata"),
            new TimezoneInfo("WDS_WCL_BODY_MUNICH_M_CITY", "Munich",
                    "WDS_WCL_BODY_GERMANY_M_COUNTRY", "GERMANY", "GMT+1", "Europe/Berlin"),
            new TimezoneInfo("WDS_WCL_BODY_MUSCAT_M_CITY", "Muscat",
                    "WDS_WCL_BODY_OMAN_M_COUNTRY", "OMAN", "GMT+4", "Asia/Muscat"),
            new TimezoneInfo("WDS_WCL_BODY_NDJAMENA_M_CITY", "N'Djamena",
                    "WDS_WCL_BODY_CHAD_M_COUNTRY", "Chad", "GMT+1", "Africa/Ndjamena"),
            new TimezoneInfo("WDS_WCL_BODY_NAIROBI_M_CITY", "Nairobi",
                    "WDS_WCL_BODY_KENYA_M_COUNTRY", "KENYA", "GMT+3", "Africa/Nairobi"),
            new TimezoneInfo("WDS_WCL_MBODY_NANJING_M_CITY", "Nanjing",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_MBODY_NANNING_M_CITY", "Nanning",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_NAPOLI_M_CITY", "Naples",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_NATERS_M_CITY", "Naters",
                    "WDS_WCL_BODY_SWITZERLAND_M_COUNTRY", "SWITZERLAND", "GMT+1", "Europe/Zurich"),
            new TimezoneInfo("WDS_WCL_BODY_NEW_DELHI_M_CITY", "New Delhi",
                    "WDS_WCL_BODY_INDIA_M_COUNTRY", "INDIA", "GMT+5:30", "Asia/Kolkata"),
            new TimezoneInfo("WDS_WCL_BODY_NEW_YORK_M_CITY", "New York",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5", "America/New_York"),
            new TimezoneInfo("WDS_WCL_BODY_NEWFOUNDLAND_M_CITY", "Newfoundland",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-3:30", "America/St_Johns"),
            new TimezoneInfo("WDS_WCL_BODY_NIAMEY_M_CITY", "Niamey",
                    "WDS_WCL_BODY_NIGER_M_COUNTRY", "NIGER", "GMT+1", "Africa/Niamey"),
            new TimezoneInfo("WDS_WCL_BODY_NOUAKCHOTT_M_CITY", "Nouakchott",
                    "WDS_WCL_BODY_MAURITANIA_M_COUNTRY", "MAURITANIA", "GMT+0", "Africa/Nouakchott"),
            new TimezoneInfo("WDS_WCL_BODY_NOUMEA_M_CITY", "Noumea",
                    "WDS_WCL_BODY_NEW_CALEDONIA_M_COUNTRY", "NEW_CALEDONIA", "GMT+11",
                    "Pacific/Noumea"),
            new TimezoneInfo("WDS_WCL_BODY_NOVOKUZNETSK_M_CITY", "Novokuznetsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+7", "Asia/Novokuznetsk"),
            new TimezoneInfo("WDS_WCL_BODY_NOVOSIBIRSK_M_COUNTRY", "Novosibirsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+7", "Asia/Novosibirsk"),
            new TimezoneInfo("WDS_WCL_BODY_NUKUALOFA_M_CITY", "Nuku'alofa",
                    "WDS_WCL_BODY_TONGA_M_CITY", "TONGA", "GMT+13", "Pacific/Tongatapu"),
            new TimezoneInfo("WDS_WCL_BODY_NUUK_M_CITY", "Nuuk",
                    "WDS_WCL_BODY_GREENLAND_M_COUNTRY", "GREENLAND_M_COUNTRYNAME", "GMT-3",
                    "America/Godthab"),
            new TimezoneInfo("WDS_WCL_BODY_OMSK_M_CITY", "Omsk", "WDS_WCL_BODY_RUSSIA_M_COUNTRY",
                    "RUSSIA", "GMT+6", "Asia/Omsk"),
            new TimezoneInfo("WDS_WCL_BODY_OSAKA_M_CITY", "OSAKA",
                    "WDS_WCL_BODY_JAPAN_M_COUNTRY", "JAPAN", "GMT+9", "Asia/Tokyo"),
            new TimezoneInfo("WDS_WCL_BODY_OSLO_M_CITY", "Oslo", "WDS_WCL_BODY_NORWAY_M_COUNTRY",
                    "NORWAY", "GMT+1", "Europe/Oslo"),
            new TimezoneInfo("WDS_WCL_BODY_OTTAWA_M_CITY", "Ottawa",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-5", "EST5EDT"),
            new TimezoneInfo("WDS_WCL_BODY_OUAGADOUGOU_M_CITY", "Ouagadougou",
                    "WDS_WCL_BODY_BURKINA_FASO_M_COUNTRY", "BURKINA_FASO", "GMT+0",
                    "Africa/Ouagadougou"),
            new TimezoneInfo("WDS_WCL_BODY_PAGO_PAGO_M_CITY", "Pago Pago",
                    "WDS_WCL_BODY_AMERICAN_SAMOA_M_CITY", "AMERICAN_SAMOA", "GMT-11",
                    "Pacific/Pago_Pago"),
            new TimezoneInfo("WDS_WCL_BODY_PALERMO_M_CITY", "Palermo",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_PANAMA_CITY_M_CITY", "Panama City",
                    "WDS_WCL_BODY_PANAMA_M_COUNTRY", "PANAMA", "GMT-5", "America/Panama"),
            new TimezoneInfo("WDS_WCL_BODY_PARAMARIBO_M_CITY", "Paramaribo",
                    "WDS_WCL_BODY_SURINAME_M_COUNTRY", "SURINAME", "GMT-3", "America/Paramaribo"),
            new TimezoneInfo("WDS_WCL_BODY_PARIS", "Paris", "WDS_WCL_BODY_FRANCE_M_COUNTRY",
                    "FRANCE", "GMT+1", "Europe/Paris"),
            new TimezoneInfo("WDS_WCL_BODY_PERM_M_CITY", "Perm", "WDS_WCL_BODY_RUSSIA_M_COUNTRY",
                    "RUSSIA", "GMT+5", "Asia/Yekaterinburg"),
            new TimezoneInfo("WDS_WCL_BODY_PERTH_M_CITY", "Perth",
                    "WDS_WCL_BODY_AUSTRALIA_M_COUNTRY", "AUSTRALIA", "GMT+8", "Australia/Perth"),
            new TimezoneInfo("WDS_WCL_BODY_PETROPAVLOVSK_KAMCHATSKY_M_CITY",
                    "Petropavlovsk-Kamchatskiy", "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+12",
                    "Asia/Kamchatka"), new TimezoneInfo("WDS_WCL_BODY_PHILADELPHIA_M_CITY",
                    "Philadelphia", "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5",
                    "EST5EDT"), new TimezoneInfo("WDS_WCL_BODY_PHNOM_PENH_M_CITY", "Phnom Penh",
                    "WDS_WCL_BODY_CAMBODIA__M_COUNTRY", "CAMBODIA", "GMT+7", "Asia/Phnom_Penh"),
            new TimezoneInfo("WDS_WCL_BODY_PHOENIX_M_CITY", "Phoenix",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-7", "America/Phoenix"),
            new TimezoneInfo("WDS_WCL_BODY_PODGORICA_M_CITY", "Podgorica",
                    "WDS_WCL_BODY_MONTENEGRO_M_COUNTRY", "MONTENEGRO", "GMT+1", "Europe/Podgorica"),
            new TimezoneInfo("WDS_WCL_BODY_PONTA_DELGADA_M_CITY", "Ponta Delgada",
                    "WDS_WCL_BODY_PORTUGAL_M_COUNTRY", "PORTUGAL", "GMT-1", "Atlantic/Azores"),
            new TimezoneInfo("WDS_WCL_BODY_PORT_LOUIS_M_CITY", "Port Louis",
                    "WDS_WCL_BODY_MAURITIUS_M_COUNTRY", "MAURITIUS", "GMT+4", "Indian/Mauritius"),
            new TimezoneInfo("WDS_WCL_MBODY_PORT_MORESBY_M_CITY", "Port Moresby",
                    "IDS_WCL_BODY_PAPUA_NEW_GUINEA", "PAPUA_NEW_GUINEA", "GMT+10",
                    "Pacific/Port_Moresby"),
            new TimezoneInfo("WDS_WCL_BODY_PORT_AU_PRINCE_M_CITY", "Port-au-Prince",
                    "WDS_WCL_BODY_HAITI_M_COUNTRY", "HAITI", "GMT-5", "America/Port-au-Prince"),
            new TimezoneInfo("WDS_WCL_BODY_PORTLAND_M_CITY", "Portland",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-8", "PST8PDT"),
            new TimezoneInfo("WDS_WCL_BODY_PRAGUE_M_CITY", "Prague",
                    "WDS_WCL_BODY_CZECH_REPUBLIC_M_COUNTRY", "CZECH_REPUBLIC", "GMT+1",
                    "Europe/Prague"),
            new TimezoneInfo("WDS_WCL_BODY_PYONGYANG_M_CITY", "Pyongyang",
                    "WDS_WCL_BODY_NORTH_KOREA_M_COUNTRY", "NORTH_KOREA", "GMT+9", "Asia/Pyongyang"),
            new TimezoneInfo("WDS_WCL_MBODY_QINGDAO_M_CITY", "Qingdao",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_QUITO_M_CITY", "Quito",
                    "WDS_WCL_BODY_ECUADOR_M_COUNTRY", "ECUADOR", "GMT-5", "America/Guayaquil"),
            new TimezoneInfo("WDS_WCL_BODY_RABAT_M_CITY", "Rabat",
                    "WDS_WCL_BODY_MOROCCO_M_COUNTRY", "MOROCCO", "GMT+0", "Africa/Casablanca"),
            new TimezoneInfo("WDS_WCL_BODY_RECIFE_M_CITY", "Recife",
                    "WDS_WCL_BODY_BRAZIL_M_COUNTRY", "BRAZIL", "GMT-3", "America/Recife"),
            new TimezoneInfo("WDS_WCL_BODY_REGINA_M_CITY", "Regina",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-6", "America/Regina"),
            new TimezoneInfo("WDS_WCL_BODY_REYKJAVIK_M_CITY", "Reykjavik",
                    "WDS_WCL_BODY_ICELAND_M_COUNTRY", "ICELAND", "GMT+0", "Atlantic/Reykjavik"),
            new TimezoneInfo("WDS_WCL_BODY_RIGA_M_CITY", "Riga",
                    "WDS_WCL_BODY_LATVIA_M_COUNTRY", "LATVIA", "GMT+2", "Europe/Riga"),
            new TimezoneInfo("WDS_WCL_BODY_RIO_DE_JANEIRO_M_CITY", "Rio de Janeiro",
                    "WDS_WCL_BODY_BRAZIL_M_COUNTRY", "BRAZIL", "GMT-3", "America/Sao_Paulo"),
            new TimezoneInfo("WDS_WCL_BODY_RIYADH_M_CITY", "Riyadh",
                    "WDS_WCL_BODY_SAUDI_ARABIA_M_COUNTRY", "SAUDI_ARABIA", "GMT+3", "Asia/Riyadh"),
            new TimezoneInfo("WDS_WCL_BODY_ROME_M_CITY", "Rome",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_SAINT_DENIS_M_CITY", "Saint-Denis",
                    "WDS_WCL_BODY_REUNION_ISLAND_M_COUNTRY", "REUNION_ISLAND_M_COUNTRYNAME",
                    "GMT+4", "Indian/Reunion"),
            new TimezoneInfo("WDS_WCL_BODY_SAMARA_M_CITY", "Samara",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+4", "Europe/Samara"),
            new TimezoneInfo("WDS_WCL_BODY_SAN_ANTONIO_M_CITY", "San Antonio",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-6", "CST6CDT"),
            new TimezoneInfo("WDS_WCL_BODY_SAN_DIEGO_M_CITY", "San Diego",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-8", "PST8PDT"),
            new TimezoneInfo("WDS_WCL_BODY_SAN_FRANCISCO_M_CITY", "San Francisco",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-8",
                    "America/Los_Angeles"),
            new TimezoneInfo("WDS_WCL_BODY_SAN_JOSE_M_CITY", "San Jose (USA)",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-8", "PST8PDT"),
            new TimezoneInfo("WDS_WCL_BODY_SAN_JOSE_M_CITY", "San Jose (Costa Rica)",
                    "WDS_WCL_BODY_COSTA_RICA_M_COUNTRY", "COSTA_RICA", "GMT-6", "America/Costa_Rica"),
            new TimezoneInfo("WDS_WCL_BODY_SAN_JUAN_M_CITY", "San Juan",
                    "WDS_WCL_BODY_PUERTO_RICO_M_COUNTRY", "PUERTO_RICO", "GMT-4",
                    "America/Puerto_Rico"),
            new TimezoneInfo("WDS_WCL_BODY_SAN_MARINO_M_CITY", "San Marino",
                    "WDS_WCL_BODY_SAN_MARINO_M_CITY", "SAN_MARINO", "GMT+1", "Europe/San_Marino"),
            new TimezoneInfo("WDS_WCL_BODY_SAN_SALVADOR_M_COUNTRY", "San Salvador",
                    "WDS_WCL_BODY_EL_SALVADOR_M_COUNTRY", "EL_SALVADOR", "GMT-6",
                    "America/El_Salvador"),
            new TimezoneInfo("WDS_WCL_BODY_SANAA_M_CITY", "Sana'a",
                    "WDS_WCL_BODY_YEMEN_M_COUNTRY", "YEMEN", "GMT+3", "Asia/Aden"),
            new TimezoneInfo("WDS_WCL_BODY_SANTIAGO_M_CITY", "Santiago",
                    "WDS_WCL_BODY_CHILE_M_COUNTRY", "CHILE", "GMT-3", "America/Santiago"),
            new TimezoneInfo("WDS_WCL_BODY_SANTO_DOMINGO_M_CITY", "Santo Domingo",
                    "WDS_WCL_BODY_DOMINICAN_REPUBLIC_M_COUNTRY", "DOMINICAN_REPUBLIC", "GMT-4",
                    "America/Santo_Domingo"),
            new TimezoneInfo("WDS_WCL_BODY_SAO_PAULO_M_COUNTRY", "Sao Paulo",
                    "WDS_WCL_BODY_BRAZIL_M_COUNTRY", "BRAZIL", "GMT-3", "America/Sao_Paulo"),
            new TimezoneInfo("WDS_WCL_BODY_SEATTLE_M_CITY", "Seattle",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-8", "PST8PDT"),
            new TimezoneInfo("WDS_WCL_BODY_SEOUL_M_CITY", "Seoul",
                    "WDS_WCL_BODY_REPUBLIC_OF_KOREA_M_COUNTRY", "REPUBLIC_OF_KOREA", "GMT+9",
                    "Asia/Seoul"),
            new TimezoneInfo("WDS_CLOCK_BODY_SEVERO_KURILSK_M_CITY_NAME", "Severo-Kurilsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+11", "Asia/Srednekolymsk"),
            new TimezoneInfo("WDS_WCL_BODY_SHANGHAI_M_CITY", "Shanghai",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_MBODY_SHENYANG_M_CITY", "Shenyang",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_SHENZHEN_M_CITY", "Shenzhen",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_REPUBLIC_OF_SINGAPORE_M_COUNTRY", "Singapore",
                    "WDS_WCL_BODY_REPUBLIC_OF_SINGAPORE_M_COUNTRY", "REPUBLIC_OF_SINGAPORE_M_COUNTRY",
                    "GMT+8", "Asia/Singapore"),
            new TimezoneInfo("WDS_WCL_BODY_SKOPJE_M_CITY", "Skopje",
                    "WDS_WCL_BODY_MACEDONIA_M_COUNTRY", "MACEDONIA", "GMT+1", "Europe/Skopje"),
            new TimezoneInfo("WDS_WCL_BODY_SOFIA_M_CITY", "Sofia",
                    "WDS_WCL_BODY_BULGARIA_M_COUNTRY", "BULGARIA", "GMT+2", "Europe/Sofia"),
            new TimezoneInfo("WDS_CLOCK_BODY_SREDNEKOLYMSK_M_CITY_NAME", "Srednekolymsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+11", "Asia/Srednekolymsk"),
            new TimezoneInfo("WDS_WCL_MBODY_ST_PIERRE_M_CITY", "St. Pierre and Miquelon",
                    "WDS_WCL_BODY_FRANCE_M_COUNTRY", "France", "GMT-3", "America/Miquelon"),
            new TimezoneInfo("WDS_WCL_MBODY_ST_JOHNS_M_CITY", "St. John's (Antigua and Barbuda)",
                    "WDS_WCL_BODY_ANTIGUA_AND_BARBUDA_M_COUNTRY", "ANTIGUA_AND_BARBUDA", "GMT-4",
                    "America/Antigua"),
            new TimezoneInfo("WDS_WCL_MBODY_ST_JOHNS_M_CITY", "St. John's (Canada)",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-3:30", "America/St_Johns"),
            new TimezoneInfo("WDS_WCL_BODY_ST_PETERSBURG_M_CITY", "St. Petersburg",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+3", "Europe/Moscow"),
            new TimezoneInfo("WDS_WCL_BODY_STOCKHOLM_M_CITY", "Stockholm",
                    "WDS_WCL_BODY_SWEDEN_M_COUNTRY", "SWEDEN", "GMT+1", "Europe/Stockholm"),
            new TimezoneInfo("WDS_WCL_BODY_SUVA_M_CITY", "Suva", "WDS_WCL_BODY_FIJI_M_COUNTRY",
                    "FIJI_M_COUNTRYNAME", "GMT+12", "Pacific/Fiji"),
            new TimezoneInfo("WDS_WCL_BODY_SYDNEY_M_CITY", "Sydney",
                    "WDS_WCL_BODY_AUSTRALIA_M_COUNTRY", "AUSTRALIA", "GMT+10", "Australia/Sydney"),
            new TimezoneInfo("WDS_WCL_BODY_TAHITI_M_CITY", "Tahiti",
                    "WDS_WCL_BODY_FRENCH_POLYNESIA_M_COUNTRY", "FRENCH_POLYNESIA", "GMT-10",
                    "Pacific/Tahiti"),
            new TimezoneInfo("WDS_WCL_BODY_TAIPEI_M_CITY", "Taipei",
                    "WDS_WCL_BODY_TAIWAN_M_COUNTRY", "TAIWAN", "GMT+8", "Asia/Taipei"),
            new TimezoneInfo("WDS_WCL_BODY_TALLINN_M_CITY", "Tallinn",
                    "WDS_WCL_BODY_ESTONIA_M_COUNTRY", "ESTONIA", "GMT+2", "Europe/Tallinn"),
            new TimezoneInfo("WDS_WCL_BODY_TARAWA_M_CITY", "Tarawa",
                    "WDS_WCL_BODY_KIRIBATI_M_COUNTRY", "KIRIBATI", "GMT+12", "Pacific/Tarawa"),
            new TimezoneInfo("WDS_WCL_BODY_TASHKENT_M_CITY", "Tashkent",
                    "WDS_WCL_BODY_UZBEKISTAN_M_COUNTRY", "UZBEKISTAN", "GMT+5", "Asia/Tashkent"),
            new TimezoneInfo("WDS_WCL_BODY_TBILISI_M_CITY", "Tbilisi",
                    "WDS_WCL_BODY_GEORGIA_M_COUNTRY", "GEORGIA", "GMT+4", "Asia/Tbilisi"),
            new TimezoneInfo("WDS_WCL_BODY_TEGUCIGALPA_M_CITY", "Tegucigalpa",
                    "WDS_WCL_BODY_HONDURAS_M_CITY", "HONDURAS", "GMT-6", "America/Tegucigalpa"),
            new TimezoneInfo("WDS_WCL_BODY_TEHRAN_M_CITY", "Tehran",
                    "WDS_WCL_BODY_IRAN_M_COUNTRY", "IRAN_M_COUNTRYNAME", "GMT+3:30", "Asia/Tehran"),
            new TimezoneInfo("WDS_WCL_BODY_THE_SETTLEMENT_M_CITY", "The Settlement",
                    "WDS_WCL_BODY_BRITISH_VIRGIN_ISLANDS_M_CITY", "BRITISH_VIRGIN_ISLANDS",
                    "GMT-4", "America/Tortola"),
            new TimezoneInfo("WDS_WCL_BODY_TIANJIN_M_CITY", "Tianjin",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_TIJUANA_M_CITY", "Tijuana",
                    "WDS_WCL_BODY_MEXICO_M_COUNTRY", "MEXICO", "GMT-8", "America/Tijuana"),
            new TimezoneInfo("WDS_WCL_BODY_TOKYO_M_CITY", "Tokyo",
                    "WDS_WCL_BODY_JAPAN_M_COUNTRY", "JAPAN", "GMT+9", "Asia/Tokyo"),
            new TimezoneInfo("WDS_WCL_BODY_TORONTO_M_CITY", "Toronto",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-5", "America/Toronto"),
            new TimezoneInfo("WDS_WCL_BODY_TRIPOLI_M_CITY", "Tripoli",
                    "WDS_WCL_BODY_LIBYA_M_COUNTRY", "LIBYA", "GMT+2", "Africa/Tripoli"),
            new TimezoneInfo("WDS_WCL_BODY_TUNIS_M_CITY", "Tunis",
                    "WDS_WCL_BODY_TUNISIA_M_CITY", "TUNISIA", "GMT+1", "Africa/Tunis"),
            new TimezoneInfo("WDS_WCL_BODY_TORINO_M_CITY", "Turin",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_UFA_M_CITY", "Ufa", "WDS_WCL_BODY_RUSSIA_M_COUNTRY",
                    "RUSSIA", "GMT+5", "Asia/Yekaterinburg"),
            new TimezoneInfo("WDS_WCL_BODY_ULAANBAATAR_M_CITY", "Ulan Bator",
                    "WDS_WCL_BODY_MONGOLIA_M_COUNTRY", "MONGOLIA", "GMT+8", "Asia/Ulan_Bator"),
            new TimezoneInfo("WDS_WCL_BODY_URUMQI_CITY", "Urumqi",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_VADUZ_M_CITY", "Vaduz",
                    "WDS_WCL_BODY_LIECHTENSTEIN_M_COUNTRY", "LIECHTENSTEIN", "GMT+1", "Europe/Vaduz"),
            new TimezoneInfo("WDS_WCL_BODY_VALLETTA_M_CITY", "Valletta",
                    "WDS_WCL_BODY_MALTA_M_COUNTRY", "MALTA", "GMT+1", "Europe/Malta"),
            new TimezoneInfo("WDS_WCL_BODY_VANCOUVER_M_CITY", "Vancouver",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-8", "America/Vancouver"),
            new TimezoneInfo("WDS_WCL_BODY_VERONA_M_CITY", "Verona",
                    "WDS_WCL_BODY_ITALY_M_COUNTRY", "ITALY", "GMT+1", "Europe/Rome"),
            new TimezoneInfo("WDS_WCL_BODY_VICTORIA", "Victoria",
                    "WDS_WCL_BODY_SEYCHELLES_M_COUNTRY", "SEYCHELLES", "GMT+4", "Indian/Mahe"),
            new TimezoneInfo("WDS_WCL_BODY_VIENNA_M_CITY", "Vienna",
                    "WDS_WCL_BODY_AUSTRIA_M_COUNTRY", "AUSTRIA", "GMT+1", "Europe/Vienna"),
            new TimezoneInfo("WDS_WCL_BODY_VILNIUS_M_CITY", "Vilnius",
                    "WDS_WCL_BODY_LITHUANIA_M_COUNTRY", "LITHUANIA", "GMT+2", "Europe/Vilnius"),
            new TimezoneInfo("WDS_WCL_BODY_VLADIVOSTOK_M_CITY", "Vladivostok",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+10", "Asia/Vladivostok"),
            new TimezoneInfo("WDS_WCL_BODY_VOLGOGRAD_M_CITY", "Volgograd",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+3", "Europe/Volgograd"),
            new TimezoneInfo("WDS_WCL_BODY_WARSZAWA_M_CITY", "Warsaw",
                    "WDS_WCL_BODY_POLAND_M_COUNTRY", "POLAND", "GMT+1", "Europe/Warsaw"),
            new TimezoneInfo("WDS_WCL_BODY_WASHINGTON_DC_M_CITY", "Washington DC",
                    "WDS_WCL_BODY_USA_M_COUNTRY", "USA_M_COUNTRYNAME", "GMT-5", "EST5EDT"),
            new TimezoneInfo("WDS_WCL_BODY_WELLINGTON_M_CITY", "Wellington",
                    "WDS_WCL_BODY_NEW_ZEALAND_M_COUNTRY", "NEW_ZEALAND", "GMT+12", "Pacific/Auckland"),
            new TimezoneInfo("WDS_WCL_BODY_WINNIPEG_M_CITY", "Winnipeg",
                    "WDS_WCL_BODY_CANADA_M_COUNTRY", "CANADA", "GMT-6", "America/Winnipeg"),
            new TimezoneInfo("WDS_WCL_MBODY_WUHAN_M_CITY", "Wuhan", "WDS_WCL_BODY_CHINA_M_COUNTRY",
                    "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_MBODY_XIAN_M_CITY", "Xi'an", "WDS_WCL_BODY_CHINA_M_COUNTRY",
                    "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_YAKUTSK_M_CITY", "Yakutsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+9", "Asia/Yakutsk"),
            new TimezoneInfo("WDS_WCL_BODY_YAMOUSSOUKRO_M_CITY", "Yamoussoukro",
                    "WDS_WCL_BODY_COTE_DIVOIRE_M_COUNTRY", "COTE_DIVOIRE", "GMT+0", "Africa/Abidjan"),
            new TimezoneInfo("WDS_WCL_BODY_YANGON_M_CITY", "Yangon",
                    "WDS_WCL_BODY_MYANMAR_M_COUNTRY", "MYANMAR", "GMT+6:30", "Asia/Rangoon"),
            new TimezoneInfo("WDS_WCL_BODY_YAOUNDE_M_CITY", "Yaounde",
                    "WDS_WCL_BODY_CAMEROON_M_COUNTRY", "CAMEROON", "GMT+1", "Africa/Douala"),
            new TimezoneInfo("WDS_WCL_BODY_YEKATERINBURG_M_CITY", "Yekaterinburg",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+5", "Asia/Yekaterinburg"),
            new TimezoneInfo("WDS_WCL_BODY_YEREVAN_M_CITY", "Yerevan",
                    "WDS_WCL_BODY_ARMENIA_M_COUNTRY", "ARMENIA", "GMT+4", "Asia/Yerevan"),
            new TimezoneInfo("WDS_WCL_BODY_YUZHNO_SAKHALINSK_M_CITY", "Yuzhno-Sakhalinsk",
                    "WDS_WCL_BODY_RUSSIA_M_COUNTRY", "RUSSIA", "GMT+11", "Asia/Sakhalin"),
            new TimezoneInfo("WDS_WCL_BODY_ZAGREB_M_CITY", "Zagreb",
                    "WDS_WCL_BODY_CROATIA_M_COUNTRY", "CROATIA", "GMT+1", "Europe/Zagreb"),
            new TimezoneInfo("WDS_WCL_MBODY_ZHENGZHOU_M_CITY", "Zhengzhou",
                    "WDS_WCL_BODY_CHINA_M_COUNTRY", "CHINA", "GMT+8", "Asia/Shanghai"),
            new TimezoneInfo("WDS_WCL_BODY_ZURICH_M_CITY", "Zurich",
                    "WDS_WCL_BODY_SWITZERLAND_M_COUNTRY", "SWITZERLAND", "GMT+1", "Europe/Zurich"), };

    /**
     * Builds the label that findByDisplayName matches against. It is cityDisplayName, then a comma
     * and a space, then the timezone label from the table. For example, the Adelaide row gives
     * "Adelaide, GMT+9:30" and the Newfoundland row gives "Newfoundland, GMT-3:30". The offset is
     * the fixed text stored in the row, not a value worked out from path, so it does not change
     * with daylight saving. A null tzInfo or a row with a null path throws NullPointerException. A
     * null cityDisplayName or timezone is printed as "null" by string concatenation.
     */
    public static String getDisplayName(TimezoneInfo tzInfo) {
        // Only path decides whether a row is the default. A row whose other fields held
        // DEFAULT_TIMEZONE but whose path did not would be formatted like a city. Returning the
        // bare text, rather than "Sync with Device, Sync with Device", keeps the default row's
        // label equal to DEFAULT_TIMEZONE. That way the early check in findByDisplayName and its
        // loop both reach the same row.
        if (tzInfo.path.equals(DEFAULT_TIMEZONE)) {
            // The value returned is the static field as it reads now, not row 0's own
            // cityDisplayName. The equals test just above compared path against that same field,
            // so at this moment the returned text always equals tzInfo.path.
            return DEFAULT_TIMEZONE;
        } else {
            // findByDisplayName can map a label back to exactly one row only if these labels are
            // unique. The two Kingston rows both carry GMT-5, so only the bracketed country in
            // cityDisplayName keeps their labels apart. Likewise the two San Jose and two St.
            // John's rows rely on their brackets, since they share a cityId. Dropping those
            // suffixes would make the later row of each pair unreachable by label.
            return tzInfo.cityDisplayName + ", " + tzInfo.timezone;
        }
    }

    /**
     * Reverse of getDisplayName: returns the row whose label equals the argument. Matching is
     * exact and case-sensitive, including every space inside cityDisplayName. The caller must pass
     * the string exactly as getDisplayName produced it, not a trimmed or reformatted copy. Returns
     * null when no row matches, so callers need a fallback. Each call rebuilds the label of every
     * row it passes, so its cost grows with the table.
     */
    public static TimezoneInfo findByDisplayName(String displayName) {
        // Shortcut for the default label. The loop below would reach the same row at index 0,
        // because getDisplayName returns DEFAULT_TIMEZONE for it. This branch only skips building
        // labels for the rest of the table. A null displayName throws NullPointerException here,
        // before any row is examined.
        if (displayName.equals(DEFAULT_TIMEZONE)) {
            // This is the object at index 0 of whatever array timezoneInfo currently refers to,
            // returned whatever its contents. If the field has been reassigned, the caller gets
            // that array's first row. An empty array throws ArrayIndexOutOfBoundsException here
            // instead of returning null.
            return timezoneInfo[0];
        } else {
            // The scan starts at index 0, so the default row also stays reachable through its
            // label. The first matching row wins, which means a later row with a duplicate label
            // could never be returned.
            for (int i = 0; i < timezoneInfo.length; i++) {
                // The label is rebuilt from the row's current fields on every call. Editing
                // cityDisplayName or timezone on a shared row therefore changes which labels it
                // answers to from then on.
                if (displayName.equals(getDisplayName(timezoneInfo[i]))) {
                    // The first row whose rebuilt label matches is returned, and the rest of the
                    // table is not examined. Take "Kingston (Jamaica), GMT-5". The scan builds
                    // "Kingston (Canada), GMT-5" for the earlier Kingston row, which does not
                    // match, and then returns the Jamaica row on the next step. The returned
                    // object is the shared row, so changes made through it are seen by every later
                    // lookup.
                    return timezoneInfo[i];
                }
            }
        }

        // Reached for any label that matches no row, for example one with different spacing or
        // case, or one naming an offset no row carries.
        return null;
    }

    /**
     * Returns the first row, in array order, whose path equals the argument exactly. Paths are not
     * unique here, because many cities share one zone, so the row returned is often not the city
     * that was saved. "Asia/Shanghai" gives the Beijing row, "Europe/Rome" gives Bari,
     * "America/New_York" gives Atlanta, "EST5EDT" gives Baltimore and "Asia/Kolkata" gives
     * Bangalore. A row picked by display name may therefore not come back from
     * findByPath(row.path): only the zone is preserved, not the city. Moving rows earlier or later
     * in the table changes which city a stored path maps back to. A null argument throws
     * NullPointerException, and a path that matches no row returns null.
     */
    public static TimezoneInfo findByPath(String path) {
        // Same shortcut as in findByDisplayName. Row 0's path holds DEFAULT_TIMEZONE, so the loop
        // would also stop on it; this just returns without scanning.
        if (path.equals(DEFAULT_TIMEZONE)) {
            // As in findByDisplayName, this is whatever sits at index 0 of the current array, and
            // an empty array throws here. Both finders return the same object for the sentinel, so
            // a caller can mix the two lookups and still recognise the default with an == test.
            return timezoneInfo[0];
        } else {
            // A plain linear scan in table order. Because of the early return at the first hit,
            // the order of rows, not their content alone, decides the answer when several rows
            // share a zone.
            for (int i = 0; i < timezoneInfo.length; i++) {
                // The comparison is exact, with no case folding or alias handling. "Etc/UTC"
                // returns the GMT row at index 1, while a different spelling of the same zone,
                // such as "UTC", matches nothing. Calling equals on the argument means a row with
                // a null path compares as false instead of throwing.
                if (path.equals(timezoneInfo[i].path)) {
                    // Returns the earliest row carrying this zone, so cities listed later in the
                    // table are never returned by path. "Africa/Abidjan" gives Abidjan, never
                    // Yamoussoukro. "Asia/Dubai" gives Abu Dhabi, never Dubai. "Europe/Paris"
                    // gives Geneva, because the Geneva row comes before Paris. "Europe/Zurich"
                    // gives Bern, never Naters or Zurich. "Asia/Riyadh" gives Jeddah, never Mecca
                    // or Riyadh. The object returned is the shared table row itself.
                    return timezoneInfo[i];
                }
            }
        }

        // Returned for any path with no row, including a saved path whose row has since been
        // removed or renamed. Callers that store a path and look it up later must handle this.
        return null;
    }
}
