package com.evsara.sgcorex.model

/**
 * The filters of a TimeSheetSearchRoot. Nothing sends one yet, so it carries no fields.
 */
class Filters
