/*
 * Stores radio stations and past search queries in a local SQLite database named Radio.db. One
 * writable connection is opened in the constructor and used by every method. A station row carries
 * favorite and recent flags plus a date_added timestamp that each write refreshes, so favorites,
 * recents and the last station all come from the same table. Searches are de-duplicated on insert
 * and read back newest first.
 */
package com.fenletia.radiosdechile.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.models.Search;

import java.util.ArrayList;
import java.util.List;

public class Data extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs.
     */
    private static final int DB_VERSION = 7;
    private static final String DB_NAME = "Radio.db";
    private static final String TAG = "ACS.Data";

    private SQLiteDatabase db;

    public Data(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Kept open for the helper's lifetime.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE radios (id INTEGER PRIMARY KEY, name VARCHAR(250), gender VARCHAR(250), url VARCHAR(250), image VARCHAR(250), favorite INTEGER, recent INTEGER, date_added INTEGER);");
        db.execSQL("CREATE TABLE searches (id INTEGER PRIMARY KEY, query VARCHAR(250), date INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables and recreates them empty, so every saved station, favorite
        // and search is lost.
        db.execSQL("DROP TABLE IF EXISTS radios");
        db.execSQL("DROP TABLE IF EXISTS searches");
        onCreate(db);
    }

    public void addRadio(Radio radio, int favorite, int recent){
        ContentValues values = new ContentValues();
        values.put("name", radio.getName());
        values.put("gender", radio.getCategory());
        values.put("url", radio.getUrl());
        values.put("image", radio.getImage());
        // -1 means leave the column alone: on update the stored value stays, on insert the column
        // is left out and stays NULL.
        if (favorite > -1) {
            values.put("favorite", favorite);
        }
        if (recent > -1) {
            values.put("recent", recent);
        }
        // Refreshed on every write, so ordering by date_added puts the most recently saved or
        // touched station first.
        values.put("date_added", System.currentTimeMillis());

        // The id is put only on insert; an update matches the existing row by id and keeps it.
        if(!exist("radios", "id", radio.getId())) {
            values.put("id", radio.getId());

            db.insert("radios", null, values);
            Log.i(TAG, "addRadio()::insertado");
        }else{
            db.update("radios", values, "id="+radio.getId(), null);
            Log.i(TAG, "addRadio()::actualizado");
        }
    }

    public void addStation(Radio station){
        addRadio(station, -1, -1);
    }

    /**
     * Sets recent=1 and leaves favorite as stored, e.g. a favorite played again stays a favorite.
     */
    public void addRadioRecent(Radio radio){
        this.addRadio(radio, -1, 1);
    }

    public void addRadioFavorite(Radio radio){
        this.addRadio(radio, 1, -1);
    }

    public void removeRadioFavorite(Radio radio){
        // Clears favorite to 0 but keeps the row, which stays among recents if flagged there.
        this.addRadio(radio, 0, -1);
    }

    public void addSearch(String query){
        // Deleting any equal query first leaves one row per query, now carrying the newest date.
        remove("searches", "query", query);

        ContentValues values = new ContentValues();
        values.put("query", query);
        values.put("date", System.currentTimeMillis());

        db.insert("searches", null, values);
    }

    public List<Radio> getRadios(boolean favorites, boolean recents){
        List<Radio> radios = new ArrayList<>();

        String SQL = "SELECT * FROM radios";
        // Flags select favorite=1 or recent=1 rows; with both false every stored station is
        // returned.
        if (favorites) {
            SQL += " WHERE favorite = 1";
        }
        if (recents) {
            SQL += " WHERE recent = 1";
        }
        SQL += " ORDER BY date_added DESC";

        Cursor c = db.rawQuery(SQL, null);

        if(c.moveToFirst()){
            do{
                radios.add(buildRadioFromCursor(c));
            }while (c.moveToNext());
        }
        c.close();

        return radios;
    }

    public List<Radio> getFavoriteRadios(){
        return getRadios(true, false);
    }
    public List<Radio> getRecentRadios(){
        return getRadios(false, true);
    }

    public List<Search> getSearches(String query){
        List<Search> searches = new ArrayList<>();

        String SQL = "SELECT * FROM searches";
        String[] args = null;
        if (query != null && !query.isEmpty()) {
            SQL += " WHERE query LIKE ?";
            // Spaces become wildcards, so "rock chile" matches any query containing "rock"
            // followed later by "chile".
            args = new String[]{"%"+query.replace(" ", "%")+"%"};
        }
        // Only the 20 most recent matching searches are returned.
        SQL += " ORDER BY date DESC LIMIT 20";

        Cursor c = db.rawQuery(SQL, args);

        if(c.moveToFirst()){
            do{
                searches.add(new Search(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("query")), c.getLong(c.getColumnIndex("date"))));
            }while (c.moveToNext());
        }
        c.close();

        return searches;
    }

    public void cleanRecents(){
        // Clears the recent flag on all rows without deleting any station.
        db.execSQL("UPDATE radios SET recent = 0");
    }
    
    public void clearSearches(){
        db.execSQL("DELETE FROM searches");
    }

    public boolean isRadioFavorite(Radio radio){
        boolean favorite = false;
        Cursor c = db.rawQuery("SELECT * FROM radios WHERE id="+radio.getId(), null);
        if(c.getCount() > 0){
            c.moveToFirst();
            // Only a stored value of exactly 1 counts; a missing row gives false.
            favorite = (c.getInt(c.getColumnIndex("favorite"))) == 1;
        }
        c.close();

        return favorite;
    }

    /**
     * Returns the new state: true when the station has just been made a favorite.
     */
    public boolean toggleRadioFavorite(Radio radio) {
        boolean isSet;
        if (isRadioFavorite(radio)) {
            removeRadioFavorite(radio);
            isSet = false;
        }else{
            addRadioFavorite(radio);
            isSet = true;
        }
        return isSet;
    }

    public Radio getRadio(int id){
        Radio radio = null;
        Cursor c = db.rawQuery("SELECT * FROM radios WHERE id = "+id, null);
        if(c.getCount() > 0){
            c.moveToFirst();
            radio = buildRadioFromCursor(c);
        }
        c.close();

        return radio;
    }

    /**
     * Returns the station with the latest date_added, or null when the table is empty.
     */
    public Radio getLastStation(){

        Radio radio = null;
        String SQL = "SELECT * FROM radios ORDER BY date_added DESC LIMIT 1";

        Cursor c = db.rawQuery(SQL, null);
        if (c.moveToFirst()) {
            radio = buildRadioFromCursor(c);
        }
        c.close();
        return radio;
    }

    public boolean removeStation(int id) {
        // delete returns the number of rows removed; 0 means no row had this id.
        int st = db.delete("radios", "id="+id, null);
        if (st > 0) {
            Log.i(TAG, "Registro eliminado");
        }else{
            Log.e(TAG, "removeStation():: Error al eliminar :: "+id);
        }
        return (st > 0);
    }

    public long getTotalStations(){
        // Counts every stored row, whatever its favorite or recent flags.
        return DatabaseUtils.queryNumEntries(db, "radios");
    }

    private Radio buildRadioFromCursor(Cursor c) {
        return new Radio(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("gender")), c.getString(c.getColumnIndex("url")), c.getString(c.getColumnIndex("image")));
    }

    public boolean exist(String table, String field, Object data){
        // The value is bound as a string parameter, while table and field are placed straight into
        // the SQL text, so they must be column and table names.
        Cursor c = db.rawQuery("SELECT * FROM "+table+" WHERE "+field+" = ?", new String[]{String.valueOf(data)});
        int total = c.getCount();
        c.close();
        return total > 0;
    }

    public boolean remove(String table, String field, Object data){
        // data.toString() requires a non-null value; the result is true only when at least one row
        // was deleted.
        int st = db.delete(table, field+"=?", new String[]{data.toString()});
        if (st > 0) {
            Log.i(TAG, "Registro eliminado");
        }else{
            Log.e(TAG, "removeStation():: Error al eliminar :: "+data.toString());
        }
        return (st > 0);
    }
}
