package com.dorsario.lock;

/**
 * The page of DistanceAuthorizeActivity that opened the contact picker gets the picked number.
 */
interface ContactPickListener {
	void onContactPicked(String phone);
}
