/*
 * The remote-push component's provider service.
 */
package com.ixriza.sdk.service.provider

interface PushProviderService
