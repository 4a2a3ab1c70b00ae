package app.location

import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.`object`.param.SearchParam

/** Searches the places of [city] for [keyword]; the results fill the page's popup like a map tap's. */
class SearchPoisCoroutine(private val fragment: NewPlaceFragment, private val city: String, private val keyword: String) {
    fun launch() {
        fragment.launchWithContext { context ->
            TencentSearch(context).search(SearchParam(keyword, SearchParam.Region(city)), PoiSearchCallback(fragment))
        }
    }
}
