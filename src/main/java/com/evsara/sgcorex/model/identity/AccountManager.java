package com.evsara.sgcorex.model.identity;

/**
 * represents a user model object which groups accounts (users) together
 */
public class AccountManager extends User {
}
