package com.telraria.magicbox.authentication.model;

import com.telraria.magicbox.common.model.MasterResponse;

/**
 * Reply of the session heart beat (task 61).
 */
public class GetHeartBeatResponse extends MasterResponse {
}
