/*
 * Keeps one stocktaking count per SayimType: scanned barcodes (Sayilan) and barcodes still
 * expected (Kalan), each as a comma-separated string, plus the time of the last update. Static
 * GetSayim serves counts from a Hashtable cache and falls back to TinyDB, keyed by the type's
 * display name. update merges new scans into the stored lists and SaveSayim writes the object
 * back. The static methods synchronize on the cache; update does not, but it ends by calling
 * SaveSayim.
 */
package com.pririlio.altinbarkodsayim.api;

import android.widget.Toast;

import com.pririlio.altinbarkodsayim.Helper;
import com.pririlio.altinbarkodsayim.MainActivity;
import com.pririlio.altinbarkodsayim.TinyDB;
import com.pririlio.altinbarkodsayim.reader.helper.IndexedHashMap;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class SayimManager {

    /**
     * Cache of loaded counts, and the lock for every static method, so loading, resetting and
     * saving never interleave.
     */
    static private Dictionary<SayimType, SayimManager> Sayimlar = new Hashtable<SayimType, SayimManager>();

    public SayimType Type;
    public String Sayilan;
    public String Kalan;
    /**
     * Set to dd.MM.yyyy HH:mm by each update.
     */
    public String Date;

    /**
     * Splits Sayilan on commas and keeps one key per barcode, with empty values: "A,B,A" gives
     * keys A and B, and "A,,B" also gives an empty key.
     */
    public IndexedHashMap<String,String> GetSayilanItems(){
        IndexedHashMap<String,String> returnList = new IndexedHashMap<String,String>();

        // Needed because "".split(",") yields one empty string, which would otherwise become a
        // key.
        if(Sayilan.length() ==0)
            return returnList;

        for (String item : Sayilan.split(",")) {
            if(!returnList.containsKey(item))
                returnList.put(item,"");
        }
        return returnList;
    }

    public IndexedHashMap<String,String> GetKalanItems(){
        IndexedHashMap<String,String> returnMap = new IndexedHashMap<String,String>();

        if(Kalan.length() ==0)
            return returnMap;

        for (String item : Kalan.split(",")) {
            if(!returnMap.containsKey(item))
                returnMap.put(item,"");
        }
        return returnMap;
    }

    /**
     * Counts pieces, not distinct barcodes: "A,A" gives 2 and "A,,B" gives 3, while split drops
     * trailing empty pieces.
     */
    public int kalanAdet(){
            if(Kalan.length() ==0)
                return 0;
            return Kalan.split(",").length;
    }
    /**
     * Same counting rule as kalanAdet, applied to Sayilan.
     */
    public int sayilanAdet(){
        if(Sayilan.length() ==0)
            return 0;
        return Sayilan.split(",").length;
    }

    /**
     * Okutulan barkodlar ve kalan barkodların sayılan ve sayılmayan listesini işlemek için kullanılır
     *
     * @param scannedItems okutulan epclerin virgülle ayrılmış listesi
     * @param remainingItems kalan epclerin virgülle ayrılmış listesi
     * @param allItems depodaki barkodların listesi; verilirse sayılan ve kalan bu listeyle sınırlanır
     */
    public void update(String scannedItems,String remainingItems,String allItems){
       //çift virgülleri teke indir
       String[] remaining=remainingItems.replaceAll(",,", ",").split(",");


       // replaceAll replaces non-overlapping pairs, so ",,," becomes ",," and still leaves an
       // empty piece; the removal of "" further down catches it.
       String[] scanned=scannedItems.replaceAll(",,", ",").split(",");

       // The stored lists are merged in, so an update only adds: a barcode leaves Sayilan only if
       // allItems excludes it, and leaves Kalan only when it is counted or outside allItems.
       String[] remainingOld=Kalan.replaceAll(",,", ",").split(",");
       String[] scannedOld=Sayilan.replaceAll(",,", ",").split(",");

       Set<String> sayilan=new HashSet<>();
       // These checks skip the lone "" that splitting an empty string gives.
       if(!scannedItems.equalsIgnoreCase("")){
            sayilan.addAll(Arrays.asList(scanned));
       }
       if(!Sayilan.equalsIgnoreCase("")){
           sayilan.addAll(Arrays.asList(scannedOld));
       }


       Set<String> kalan=new HashSet<>();
        if(!remainingItems.equalsIgnoreCase("")){
            kalan.addAll(Arrays.asList(remaining));
        }
        if(!Kalan.equalsIgnoreCase("")){
            kalan.addAll(Arrays.asList(remainingOld));
        }

        // With an item list, both sets shrink to listed barcodes and every listed barcode not yet
        // counted goes to Kalan.
        if(allItems!=null && allItems.length()>0) {
           String[] allItemsArray=allItems.replaceAll(",,", ",").split(",");

           Set<String> allItemsSet=new HashSet<>  (Arrays.asList(allItemsArray));
           // Example: stored Sayilan "A" and Kalan "B,C", new scan "B", no remaining items,
           // allItems "A,B,C,D". sayilan is {A,B} and kalan is {B,C}; allItemsSet minus sayilan is
           // {C,D}, which makes kalan {B,C,D}, and removing sayilan at the end leaves Kalan C,D.
           sayilan.retainAll(allItemsSet);
           kalan.retainAll(allItemsSet);
           allItemsSet.removeAll(sayilan);
           //henüz sayılmamış barkodlar kalan listesine eklenir
           if(allItemsSet.size()>0)
               kalan.addAll(allItemsSet);
        }


       // Empty entries left by stray commas are not items.
       sayilan.remove("");
       kalan.remove("");
       // A barcode in both lists counts as scanned.
       kalan.removeAll(sayilan);
       // HashSet order is unspecified, so the joined strings need not keep scan order.
       this.Sayilan = String.join(",", sayilan);
       this.Kalan=String.join(",", kalan);

       SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        this.Date=formatter.format(new Date());
       // Saves at once; SaveSayim takes the Sayimlar lock, which a caller that already holds it,
       // as GetNewSayim does, can take again because Java monitors are reentrant.
       SaveSayim(this);
    }

    /**
     * Resets a type's count: clears both lists, lets update fill Kalan from allItems (or leave it
     * empty when allItems is null or empty), replaces the cache entry and saves.
     */
    static public SayimManager GetNewSayim(SayimType sayimType,String allItems){
        synchronized (Sayimlar) {
            SayimManager mgr = GetSayim(sayimType);
            mgr.Sayilan = "";
            mgr.Kalan = "";
            mgr.update("","",allItems);
            Sayimlar.remove(sayimType);
            Sayimlar.put(sayimType, mgr);
            SaveSayim(mgr);
            return mgr;
        }
    }
    /**
     * Checks the cache, then TinyDB, and otherwise creates an empty count with a placeholder date.
     * A stored count that cannot be read is removed, so an empty count takes its place. Returns
     * null if anything else throws.
     */
    static public SayimManager GetSayim(SayimType sayimType){
        synchronized (Sayimlar) {
            SayimManager retVal = null;
            try {



                retVal = Sayimlar.get(sayimType);
                if (retVal != null)
                    return retVal;

                // Helper.DB is created from MainActivity's context the first time a count is
                // loaded here.
                if (Helper.DB == null)
                    Helper.DB = new TinyDB(MainActivity.getContext());

                if (Helper.DB.objectExists(sayimType.getName()))
                    retVal = Helper.DB.getObject(sayimType.getName(), SayimManager.class);
                else {
                    retVal = new SayimManager();
                    retVal.Date="00.00.0000 00:00";
                    retVal.Kalan="";
                    retVal.Sayilan="";
                    retVal.Type=sayimType;
                }
                // Both loaded and newly created counts are cached, so later calls return the same
                // instance and share its edits.
                Sayimlar.put(sayimType, retVal);

                return retVal;
            }
            catch(Exception e){
                e.printStackTrace();
                // When reading the stored object throws, the entry is deleted and the recursive
                // call then takes the branch that creates an empty count.
                if (Helper.DB != null && Helper.DB.objectExists(sayimType.getName())) {
                    Helper.DB.remove(sayimType.getName());
                    return GetSayim(sayimType);
                }
                return null;
            }

        }
    }

    /**
     * Replaces the stored JSON under the type's display name; a failure is swallowed after a short
     * Toast, so callers cannot tell that the save failed.
     */
    static public  void  SaveSayim(SayimManager mgr){
        synchronized (Sayimlar) {
            try {
                if (Helper.DB.objectExists(mgr.Type.getName()))
                {
                    Helper.DB.remove(mgr.Type.getName());
                }

                Helper.DB.putObject(mgr.Type.getName(), mgr);
            }
            catch (Exception e){
                Toast.makeText(MainActivity.getContext(),"Kaydetme başarısız oldu. Tekrar deneyin.",Toast.LENGTH_SHORT).show();
            }

        }
    }
}
