package com.valsario.shop.api;

/**
 * Receives what the network client reports for a request: download/upload progress (0..1 of total
 * bytes) and the final reply as {"ack_ok":..,"error_id":..,"ack_data":{..}}.
 */
public interface PayCallbackListener {
	public void onProgress(int busiId, float progress, long total);
	public void onResult(int busiId, String json);
}
