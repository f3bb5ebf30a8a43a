package app.country;

import java.util.Map;

import rb.v_2;

import sb.v0;

/**
 * Holds one fixed table that maps English country names to two-letter codes in ISO 3166-1 alpha-2
 * form. The class has a single shared instance.
 */
public final class CountryCodes {
   public static final CountryCodes INSTANCE;
   /**
    * Keys are display names, not codes, so a lookup only succeeds with the exact spelling used
    * here. That includes accented letters, as in "Åland Islands", "Curaçao", "Réunion" and "Saint
    * Barthélemy", and the short or common forms chosen, such as "Ivory Coast", "East Timor",
    * "Russia" and "Czechia". Entries are written in alphabetical order of name, with a few
    * exceptions such as "North Korea" and "South Korea", which sit among the K entries after
    * "Kiribati". The table is built once here and is never modified anywhere in this class.
    */
   private static final Map countryCodes = v0.l(v_2.a("Afghanistan", "AF"), v_2.a("Åland Islands", "AX"), v_2.a("Albania", "AL"), v_2.a("Algeria", "DZ"), v_2.a("American Samoa", "AS"), v_2.a("Andorra", "AD"), v_2.a("Angola", "AO"), v_2.a("Anguilla", "AI"), v_2.a("Antarctica", "AQ"), v_2.a("Antigua and Barbuda", "AG"), v_2.a("Argentina", "AR"), v_2.a("Armenia", "AM"), v_2.a("Aruba", "AW"), v_2.a("Australia", "AU"), v_2.a("Austria", "AT"), v_2.a("Azerbaijan", "AZ"), v_2.a("Bahamas", "BS"), v_2.a("Bahrain", "BH"), v_2.a("Bangladesh", "BD"), v_2.a("Barbados", "BB"), v_2.a("Belarus", "BY"), v_2.a("Belgium", "BE"), v_2.a("Belize", "BZ"), v_2.a("Benin", "BJ"), v_2.a("Bermuda", "BM"), v_2.a("Bhutan", "BT"), v_2.a("Bolivia", "BO"), v_2.a("Bonaire, Sint Eustatius and Saba", "BQ"), v_2.a("Bosnia and Herzegovina", "BA"), v_2.a("Botswana", "BW"), v_2.a("Bouvet Island", "BV"), v_2.a("Brazil", "BR"), v_2.a("British Indian Ocean Territory", "IO"), v_2.a("Brunei Darussalam", "BN"), v_2.a("Bulgaria", "BG"), v_2.a("Burkina Faso", "BF"), v_2.a("Burundi", "BI"), v_2.a("Cabo Verde", "CV"), v_2.a("Cambodia", "KH"), v_2.a("Cameroon", "CM"), v_2.a("Canada", "CA"), v_2.a("Cayman Islands", "KY"), v_2.a("Central African Republic", "CF"), v_2.a("Chad", "TD"), v_2.a("Chile", "CL"), v_2.a("China", "CN"), v_2.a("Christmas Island", "CX"), v_2.a("Cocos (Keeling) Islands", "CC"), v_2.a("Colombia", "CO"), v_2.a("Comoros", "KM"), v_2.a("Congo", "CG"), v_2.a("Congo, Democratic Republic of the", "CD"), v_2.a("Cook Islands", "CK"), v_2.a("Costa Rica", "CR"), v_2.a("Croatia", "HR"), v_2.a("Cuba", "CU"), v_2.a("Curaçao", "CW"), v_2.a("Cyprus", "CY"), v_2.a("Czechia", "CZ"), v_2.a("Denmark", "DK"), v_2.a("Djibouti", "DJ"), v_2.a("Dominica", "DM"), v_2.a("Dominican Republic", "DO"), v_2.a("East Timor", "TL"), v_2.a("Ecuador", "EC"), v_2.a("Egypt", "EG"), v_2.a("El Salvador", "SV"), v_2.a("Equatorial Guinea", "GQ"), v_2.a("Eritrea", "ER"), v_2.a("Estonia", "EE"), v_2.a("Eswatini", "SZ"), v_2.a("Ethiopia", "ET"), v_2.a("Falkland Islands", "FK"), v_2.a("Faroe Islands", "FO"), v_2.a("Fiji", "FJ"), v_2.a("Finland", "FI"), v_2.a("France", "FR"), v_2.a("French Guiana", "GF"), v_2.a("French Polynesia", "PF"), v_2.a("French Southern Territories", "TF"), v_2.a("Gabon", "GA"), v_2.a("Gambia", "GM"), v_2.a("Georgia", "GE"), v_2.a("Germany", "DE"), v_2.a("Ghana", "GH"), v_2.a("Gibraltar", "GI"), v_2.a("Greece", "GR"), v_2.a("Greenland", "GL"), v_2.a("Grenada", "GD"), v_2.a("Guadeloupe", "GP"), v_2.a("Guam", "GU"), v_2.a("Guatemala", "GT"), v_2.a("Guernsey", "GG"), v_2.a("Guinea", "GN"), v_2.a("Guinea-Bissau", "GW"), v_2.a("Guyana", "GY"), v_2.a("Haiti", "HT"), v_2.a("Heard Island and McDonald Islands", "HM"), v_2.a("Holy See", "VA"), v_2.a("Honduras", "HN"), v_2.a("Hong Kong", "HK"), v_2.a("Hungary", "HU"), v_2.a("Iceland", "IS"), v_2.a("India", "IN"), v_2.a("Indonesia", "ID"), v_2.a("Iran", "IR"), v_2.a("Iraq", "IQ"), v_2.a("Ireland", "IE"), v_2.a("Isle of Man", "IM"), v_2.a("Israel", "IL"), v_2.a("Italy", "IT"), v_2.a("Ivory Coast", "CI"), v_2.a("Jamaica", "JM"), v_2.a("Japan", "JP"), v_2.a("Jersey", "JE"), v_2.a("Jordan", "JO"), v_2.a("Kazakhstan", "KZ"), v_2.a("Kenya", "KE"), v_2.a("Kiribati", "KI"), v_2.a("North Korea", "KP"), v_2.a("South Korea", "KR"), v_2.a("Kuwait", "KW"), v_2.a("Kyrgyzstan", "KG"), v_2.a("Laos", "LA"), v_2.a("Latvia", "LV"), v_2.a("Lebanon", "LB"), v_2.a("Lesotho", "LS"), v_2.a("Liberia", "LR"), v_2.a("Libya", "LY"), v_2.a("Liechtenstein", "LI"), v_2.a("Lithuania", "LT"), v_2.a("Luxembourg", "LU"), v_2.a("Macao", "MO"), v_2.a("Madagascar", "MG"), v_2.a("Malawi", "MW"), v_2.a("Malaysia", "MY"), v_2.a("Maldives", "MV"), v_2.a("Mali", "ML"), v_2.a("Malta", "MT"), v_2.a("Marshall Islands", "MH"), v_2.a("Martinique", "MQ"), v_2.a("Mauritania", "MR"), v_2.a("Mauritius", "MU"), v_2.a("Mayotte", "YT"), v_2.a("Mexico", "MX"), v_2.a("Micronesia", "FM"), v_2.a("Moldova", "MD"), v_2.a("Monaco", "MC"), v_2.a("Mongolia", "MN"), v_2.a("Montenegro", "ME"), v_2.a("Montserrat", "MS"), v_2.a("Morocco", "MA"), v_2.a("Mozambique", "MZ"), v_2.a("Myanmar", "MM"), v_2.a("Namibia", "NA"), v_2.a("Nauru", "NR"), v_2.a("Nepal", "NP"), v_2.a("Netherlands", "NL"), v_2.a("New Caledonia", "NC"), v_2.a("New Zealand", "NZ"), v_2.a("Nicaragua", "NI"), v_2.a("Niger", "NE"), v_2.a("Nigeria", "NG"), v_2.a("Niue", "NU"), v_2.a("Norfolk Island", "NF"), v_2.a("North Macedonia", "MK"), v_2.a("Northern Mariana Islands", "MP"), v_2.a("Norway", "NO"), v_2.a("Oman", "OM"), v_2.a("Pakistan", "PK"), v_2.a("Palau", "PW"), v_2.a("Palestine, State of", "PS"), v_2.a("Panama", "PA"), v_2.a("Papua New Guinea", "PG"), v_2.a("Paraguay", "PY"), v_2.a("Peru", "PE"), v_2.a("Philippines", "PH"), v_2.a("Pitcairn", "PN"), v_2.a("Poland", "PL"), v_2.a("Portugal", "PT"), v_2.a("Puerto Rico", "PR"), v_2.a("Qatar", "QA"), v_2.a("Réunion", "RE"), v_2.a("Romania", "RO"), v_2.a("Russia", "RU"), v_2.a("Rwanda", "RW"), v_2.a("Saint Barthélemy", "BL"), v_2.a("Saint Helena", "SH"), v_2.a("Saint Kitts and Nevis", "KN"), v_2.a("Saint Lucia", "LC"), v_2.a("Saint Martin", "MF"), v_2.a("Saint Pierre and Miquelon", "PM"), v_2.a("Saint Vincent and the Grenadines", "VC"), v_2.a("Samoa", "WS"), v_2.a("San Marino", "SM"), v_2.a("Sao Tome and Principe", "ST"), v_2.a("Saudi Arabia", "SA"), v_2.a("Senegal", "SN"), v_2.a("Serbia", "RS"), v_2.a("Seychelles", "SC"), v_2.a("Sierra Leone", "SL"), v_2.a("Singapore", "SG"), v_2.a("Sint Maarten", "SX"), v_2.a("Slovakia", "SK"), v_2.a("Slovenia", "SI"), v_2.a("Solomon Islands", "SB"), v_2.a("Somalia", "SO"), v_2.a("South Africa", "ZA"), v_2.a("South Georgia and the South Sandwich Islands", "GS"), v_2.a("South Sudan", "SS"), v_2.a("Spain", "ES"), v_2.a("Sri Lanka", "LK"), v_2.a("Sudan", "SD"), v_2.a("Suriname", "SR"), v_2.a("Svalbard and Jan Mayen", "SJ"), v_2.a("Sweden", "SE"), v_2.a("Switzerland", "CH"), v_2.a("Syria", "SY"), v_2.a("Tajikistan", "TJ"), v_2.a("Tanzania", "TZ"), v_2.a("Thailand", "TH"), v_2.a("Togo", "TG"), v_2.a("Tokelau", "TK"), v_2.a("Tonga", "TO"), v_2.a("Trinidad and Tobago", "TT"), v_2.a("Tunisia", "TN"), v_2.a("Turkey", "TR"), v_2.a("Turkmenistan", "TM"), v_2.a("Turks and Caicos Islands", "TC"), v_2.a("Tuvalu", "TV"), v_2.a("Uganda", "UG"), v_2.a("Ukraine", "UA"), v_2.a("United Arab Emirates", "AE"), v_2.a("United Kingdom", "GB"), v_2.a("United States", "US"), v_2.a("United States Minor Outlying Islands", "UM"), v_2.a("Uruguay", "UY"), v_2.a("Uzbekistan", "UZ"), v_2.a("Vanuatu", "VU"), v_2.a("Venezuela", "VE"), v_2.a("Vietnam", "VN"), v_2.a("Virgin Islands (British)", "VG"), v_2.a("Virgin Islands (U.S.)", "VI"), v_2.a("Wallis and Futuna", "WF"), v_2.a("Western Sahara", "EH"), v_2.a("Yemen", "YE"), v_2.a("Zambia", "ZM"), v_2.a("Zimbabwe", "ZW"));
   public static final int $stable = 8;

   static {
      // The instance is created during class initialisation, so INSTANCE is already set before any
      // caller can read it.
      CountryCodes instance = new CountryCodes();
      INSTANCE = instance;
   }

   /**
    * Private, so that INSTANCE remains the only instance of this class.
    */
   private CountryCodes() {
   }

   /**
    * Returns the same map object on every call, so all callers share one table. The map is
    * raw-typed, so keys and values come back as Object and must be cast to String by the caller.
    */
   public final Map getCountryCodes() {
      return countryCodes;
   }
}
