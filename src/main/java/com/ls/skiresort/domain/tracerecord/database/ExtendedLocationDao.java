/*
 * Location DAO for ExtendedLocationVO rows, adding a batch save that writes a whole list inside
 * one transaction.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.database.ILAPIDBFacade;

import java.util.LinkedList;
import java.util.List;

public class ExtendedLocationDao extends BaseLocationDao {
	@Override
	protected ExtendedLocationVO newInstance() {
		return new ExtendedLocationVO();
	}
	
	/**
	 * The success mark is set only after saveData returns; if saveData throws, endTransactions
	 * still runs in finally without that mark. saveData gets a new LinkedList copy rather than the
	 * caller's list.
	 */
	public void saveDataSafeTranzaction(List<ExtendedLocationVO> entities) {
		ILAPIDBFacade facade = getFacade();
		try {
			facade.open();
			facade.beginTransactions();
			saveData(new LinkedList<ExtendedLocationVO>(entities));
			facade.setTransactionSuccesfull();
		} finally {
			facade.endTransactions();
			facade.close();
		}
	}
	
	@Override
	protected String[] getKeyColumns() {
		return new String[]{ "tracking_time" };
	}
}
