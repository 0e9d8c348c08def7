/*
 * Fills an autocomplete dropdown with place suggestions from Mapbox geocoding. Android runs the
 * nested filter's performFiltering on a worker thread, where it makes a blocking geocoding request
 * for the typed text, limited to US results and to five feature types. publishResults then runs on
 * the UI thread and replaces the shared features list, which getCount, getItem and getView read to
 * draw each row as its place name.
 */
package evsara.com.worknow.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filterable
import android.widget.TextView

import com.evsara.sgcore.app.AppConfig
import com.mapbox.services.api.geocoding.v5.MapboxGeocoding
import com.mapbox.services.api.geocoding.v5.models.CarmenFeature
import com.mapbox.services.api.geocoding.v5.models.GeocodingResponse

import java.io.IOException

import retrofit2.Response

import evsara.com.worknow.WorkNowApplication
import timber.log.Timber

/**
 * Adapter for GeoCoder search Autocomplete
 */
class GeocoderAdapter(private val context: Context) : BaseAdapter(), Filterable {

    private var geocoderFilter = GeocoderFilter()
    private var features: List<CarmenFeature> = emptyList()

    override fun getCount(): Int {
        return features.size
    }

    override fun getItem(position: Int): CarmenFeature {
        return features[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled row is reused as is, and only its text changes. The cast assumes the root of
     * simple_dropdown_item_1line is a TextView.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
        }

        (view as TextView).text = getItem(position).placeName
        return view
    }

    override fun getFilter(): android.widget.Filter {
        return geocoderFilter
    }

    private inner class GeocoderFilter : android.widget.Filter() {

        override fun performFiltering(constraint: CharSequence?): android.widget.Filter.FilterResults {
            val results = android.widget.Filter.FilterResults()
            // An empty, non-null constraint returns empty results with no network request.
            if (constraint != null && TextUtils.isEmpty(constraint)) {
                return results
            }

            val geocoding = MapboxGeocoding.Builder<MapboxGeocoding.Builder<*>>()
                .setAccessToken("pk.YOUR_MAPBOX_ACCESS_TOKEN")
                .setLocation(constraint?.toString() ?: "")
                .setGeocodingTypes(arrayOf("address", "neighborhood", "poi", "postcode", "place"))
                .setCountry("us")
                .apply { (AppConfig.get() as WorkNowApplication.WorkNowAppConfig).localUrl?.let { setBaseUrl(it) } }
                .build()

            val response: Response<GeocodingResponse>
            try {
                // executeCall blocks until the response arrives. This is acceptable only because
                // filtering runs off the UI thread.
                response = geocoding.executeCall()
            } catch (e: IOException) {
                Timber.e(e, "Geocoding Search failed.")
                // A network failure is logged and gives zero results, so publishResults
                // invalidates the list.
                return results
            }
            // A response with no body returns empty results.
            val found: List<CarmenFeature> = response.body()?.features ?: emptyList()

            results.values = found
            // publishResults looks at count, not values, to decide whether anything was found.
            results.count = found.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: android.widget.Filter.FilterResults?) {
            // On null or zero results, features keeps its previous list and the view is only told
            // that the data is invalid.
            if (results != null && results.count > 0) {
                // The unchecked cast holds because performFiltering only ever stores a
                // List<CarmenFeature> in values.
                features = results.values as List<CarmenFeature>
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }
}
