/*
 * Holds one page of results of any type together with the page number, total page count and result
 * count, either read by Gson or built directly.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

public class PagedResponse<T> {
    @Getter @SerializedName("num_results") private int numResults;
    @Getter private int page;
    @Getter @SerializedName("total_pages") private int totalPages;
    @Getter private List<T> objects;

    public PagedResponse(int numResults, int page, int totalPages, List<T> objects) {
        this.numResults = numResults;
        this.page = page;
        this.totalPages = totalPages;
        this.objects = objects;
    }

}
