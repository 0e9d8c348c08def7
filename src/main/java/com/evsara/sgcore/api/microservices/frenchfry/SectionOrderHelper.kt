package com.evsara.sgcore.api.microservices.frenchfry

import java.util.Collections

class SectionOrderHelper {
    companion object {
        /**
         * Takes a list with header and footer info and returns only the section models
         */
        fun unboxWithoutHeaderAndFooter(resultList: List<FeedSectionWithHeaderFooter>?): ArrayList<RecordsPaginationModelSection<Any>> {
            // A null resultList gives an empty list. Entries without a sectionModel are dropped.
            val sectionList = ArrayList<RecordsPaginationModelSection<Any>>()
            resultList?.forEach {
                it.sectionModel?.let { sectionList.add(it) }
            }
            return sectionList
        }

        /**
         * Takes a section list, sorts it by item type and adds header and footer info
         *
         * Within a group of sections with the same type, the first one is the header and the last one is the footer
         */
        fun orderSectionsAndAddHeaderFooterInfo(sectionsList: ArrayList<RecordsPaginationModelSection<Any>>): ArrayList<FeedSectionWithHeaderFooter> {
            val finalList = ArrayList<FeedSectionWithHeaderFooter>()
            // Sorts the caller's list in place.
            Collections.sort(sectionsList)
            // Insertion order keeps the groups in sorted ItemType order. Null-typed sections form
            // their own group.
            val groupBySectionTypeList = linkedMapOf<ItemType?, MutableList<RecordsPaginationModelSection<Any>>>()
            sectionsList.forEach {
                when (val sectionModels = groupBySectionTypeList[it.item_type]) {
                    null -> {
                        groupBySectionTypeList[it.item_type] = arrayListOf(it)
                    }
                    else -> {
                        sectionModels.add(it)
                    }
                }
            }
            groupBySectionTypeList.forEach { e ->
                val sectionModels = e.value
                // A group is never empty, because it is created with one element.
                val firstModel = sectionModels.first()
                val lastModel = sectionModels.last()
                // A single-section group is both header and footer. For example, types [A, A, B]
                // give (header A1), (footer A2), (header+footer B).
                sectionModels.forEach { sectionModel ->
                    finalList.add(FeedSectionWithHeaderFooter(sectionModel == firstModel, sectionModel, sectionModel == lastModel))
                }
            }
            return finalList
        }
    }
}
