/*
 * Three states: mixing, non-mixing, or not chosen yet.
 */
package com.valbetro.mvm.activity;

enum MixingReserveType {
	MIXING,
	NON_MIXING,
	NOT_SET;
}
