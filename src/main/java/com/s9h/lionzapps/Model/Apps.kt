/*
 * Holds one catalog entry; every field is nullable and defaults to null.
 */
package com.s9h.lionzapps.Model

data class Apps(
        var id: Int?=null, var app_name: String?=null,
        var app_url: String?=null, var app_year: String?=null, var coming_soon: String?=null,
        var img: String?=null
)
