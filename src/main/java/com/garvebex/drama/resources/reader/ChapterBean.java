/*
 * Serializable chapter record combining text, pricing, lock state and an account snapshot.
 */
package com.garvebex.drama.resources.reader;

import com.garvebex.drama.resources.user.UserAccountInfoBean;

import java.io.Serializable;

public class ChapterBean implements Serializable {
	public String content;
	public String title;
	/**
	 * price and priceVoucher are boxed and may be null, unlike the primitive flags and sort.
	 */
	public Integer price;

	public String coverUrl;//章节封面 cover
	public String contentId;
	public boolean unlocked;//章节是否开锁
	public boolean free;
	public int sort;
	public Integer priceVoucher;
	public String password;
	public UserAccountInfoBean userAccount;
}
