/*
 * Holds the account values: appid and secretId go in the query; secretKey signs it.
 */
package com.tencent.core.ws;

public record Credential(String appid, String secretId, String secretKey) {
}
