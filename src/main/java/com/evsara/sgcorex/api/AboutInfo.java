/*
 * Gson-mapped model of a nested JSON document. Under "clients" and then "android" are version data
 * for two apps, keyed "worknow" and "business". Under "contact" and then "support" are phone and
 * email entries for workers and clients. Java field names differ from the JSON keys, so the
 * @SerializedName values are what bind each field.
 */
package com.evsara.sgcorex.api;

import com.google.gson.annotations.SerializedName;

public class AboutInfo
{
    @SerializedName("clients")
    public ApiClientType apiClientType;

    @SerializedName("contact")
    public ContactType contactType;

    public static class ApiClientType
    {
        @SerializedName("android")
        public AppPlatform appPlatform;
    }

    public static class AppPlatform
    {
        /**
         * The "worknow" key fills the worker app entry and "business" fills the client app entry.
         */
        @SerializedName("worknow")
        public AboutApp aboutAppWorker;

        @SerializedName("business")
        public AboutApp aboutAppClient;
    }

    public static class AboutApp
    {
        /**
         * These are plain ints, so a version missing from the JSON is read as 0 rather than null.
         */
        @SerializedName("current_version")
        public int currentVersion;

        @SerializedName("minimum_version")
        public int minimumVersion;

        @SerializedName("kill_version")
        public int killVersion;

        /**
         * Without an annotation, this field binds to a key matching its own name.
         */
        String href;

        @SerializedName("a2a_active")
        public boolean a2aActive;

        @SerializedName("apply_url")
        public String applyURL;
    }

    public static class ContactType
    {
        @SerializedName("support")
        public SupportType supportType;
    }

    public static class SupportType
    {
        @SerializedName("worker")
        public WorkerSupport workerSupport;

        @SerializedName("client")
        public ClientSupport clientSupport;
    }

    public static class ClientSupport
    {
        public String phone;
        public String email;

        /**
         * The JSON key "order_default" fills this field.
         */
        @SerializedName("order_default")
        public String orders;
    }

    public static class WorkerSupport
    {
        public String phone;
        public String email;
    }
}
