/*
 * An empty class, so Gson turns a `put` JSON object into an instance that keeps none of its keys.
 */
package com.pelmebex.blogit.client.photos.json;

public class Put {
}
