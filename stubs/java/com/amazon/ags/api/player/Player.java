/*
 * Stand-in for Amazon GameCircle (not served): a player. The only one here is the device's
 * local player, with no avatar.
 */
package com.amazon.ags.api.player;

public class Player {

	private final String playerId;
	private final String alias;

	public Player(String playerId, String alias) {
		this.playerId = playerId;
		this.alias = alias;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getAlias() {
		return alias;
	}

	public String getAvatarUrl() {
		return null;
	}
}
