package com.evsara.sgcore.api;

import com.evsara.sgcore.api.retrofit.AWSMicroservices;
import com.evsara.sgcorex.api.retrofit.BullpenService;
import com.evsara.sgcorex.api.retrofit.RimskyService;

/**
 * Any class centered around making REST calls to external APIs should extend the ApiClient
 * class.
 */
public abstract class ApiClient {
	protected ApiProvider mApiProvider;

	public ApiClient(ApiProvider apiProvider) {
		mApiProvider = apiProvider;
	}

	/**
	 * @return an implementation of ApiProvider
	 */
	protected ApiProvider getApiProvider() {
		return mApiProvider;
	}

	/**
	 * @return an implementation of ApiAdapter
	 */
	protected ApiAdapter getApiAdapter() {
		return mApiProvider.getApiAdapter();
	}

	/**
	 * @return an implementation of BullpenService
	 */
	protected BullpenService getBullpenService() {
		return getApiAdapter().getBullpenService();
	}

	/**
	 * @return an implementation of RimskyService
	 */
	protected RimskyService getRimskyService() {
		return getApiAdapter().getRimskyService();
	}

	protected AWSMicroservices getAWSMicroservices() {
		return getApiAdapter().getAWSMicroservices();
	}
}
