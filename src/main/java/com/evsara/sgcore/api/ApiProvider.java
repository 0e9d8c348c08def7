package com.evsara.sgcore.api;

import com.evsara.lightbulb.api.LightbulbService;
import com.evsara.sgcore.api.retrofit.AWSMicroservices;
import com.evsara.sgcorex.api.retrofit.BullpenService;
import com.evsara.sgcorex.api.retrofit.RimskyService;

/**
 * The ApiProvider will provide implementations of services that interact with external APIs.
 */
public interface ApiProvider {
	/**
	 * @return a service for making calls to the Bullpen API.
	 */
	BullpenService getBullpenService();

    LightbulbService getLightbulbService();

	/**
	 * @return a service for making calls to the Rimsky API
	 */
	RimskyService getRimskyService();

	AWSMicroservices getAWSMicroservices();

	/**
	 * @return an api adapter
	 */
	ApiAdapter getApiAdapter();
}
