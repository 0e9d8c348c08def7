package com.evsara.sgcore.lightbulb

import com.evsara.sgcore.api.ApiProvider
import com.evsara.sgcore.lightbulb.auth.LightbulbSession
import com.evsara.sgcore.lightbulb.auth.UserRequest

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Each call delegates directly to apiProvider.lightbulbService and adds no caching, retry or error
 * mapping of its own.
 */
class LightbulbClient(val apiProvider: ApiProvider) {

  /**
   * Get the session for the current user
   */
  fun fetchUserId(): Observable<LightbulbSession> = apiProvider.lightbulbService.fetchUserId()

  /**
   * Get the next step of the given process
   *
   * @param[process] Name of the process for which to get the next step.
   */
  fun fetchNextStep(process: String): Observable<Step> =
      apiProvider.lightbulbService.fetchNextStep(process)

  /**
   * Fetches a specific step by id instead of the next one.
   */
  fun fetchStepById(process: String, stepId: String): Observable<Step> =
      apiProvider.lightbulbService.fetchStepById(process, stepId)

  /**
   * Submit input for the given step of the process and return the next step.
   *
   * @param[process] Name of the process for which to submit the step info.
   * @param[step] Input for the step.
   */
  fun submitStep(process: String, step: Step): Observable<Step> =
      apiProvider.lightbulbService.submitStepData(process, step)

  /**
   * Completes without a value; loginUser is the call that returns a session.
   */
  fun createUser(mail: String, password: String): Completable =
      apiProvider.lightbulbService.createUser(UserRequest(mail, password))

  fun loginUser(mail: String, password: String): Observable<LightbulbSession> =
      apiProvider.lightbulbService.login(UserRequest(mail, password))
}
