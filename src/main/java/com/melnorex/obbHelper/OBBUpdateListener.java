package com.melnorex.obbHelper;

public interface OBBUpdateListener{
	/**
	*@param progress 进度信息，范围0--100
	*/
	public void OnOBBProgress(int progress);

	public void OnOBBFinished(boolean succ, String errMsg);
}
