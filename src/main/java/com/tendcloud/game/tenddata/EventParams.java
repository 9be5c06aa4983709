package com.tendcloud.game.tenddata;

import com.tendcloud.game.tenddata.entity.ChargeInfo;
import com.tendcloud.game.tenddata.entity.PurchaseInfo;

import java.util.Map;

/**
 * Holds the inputs for one event; each event uses the fields that it needs.
 */
class EventParams {
	String name = "";
	String id = "";
	String category = "";
	String label = "";
	Map extras;
	PurchaseInfo purchaseInfo;
	ChargeInfo chargeInfo;
	GameUserProfile userProfile;

	int level;
}
