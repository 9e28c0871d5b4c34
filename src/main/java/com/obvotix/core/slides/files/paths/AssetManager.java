/*
 * Registers a project's assets in four lists by type and ties their lifetime to files in project
 * storage. addAsset skips an asset already listed, and retainAsset raises the use count of the
 * asset found by id. removeAsset lowers that count and, for images, videos and documents, drops
 * the asset and deletes its file once the count is zero or less; audio is removed at once.
 * getAssetMap rebuilds per-type lists of JSON objects into one map keyed by the AssetStore
 * constants.
 */
package com.obvotix.core.slides.files.paths;

import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.utility.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class AssetManager implements AssetStore {
  private ArrayList<Asset> images = null;
  private ArrayList<Asset> audios = null;
  private ArrayList<Asset> documents = null;
  private ArrayList<Asset> videos = null;

  /**
   * Scratch lists and map reused by getAssetMap; it returns the same map object on each call, so a
   * map taken earlier changes when getAssetMap runs again.
   */
  private ArrayList<Object> imageMaps = null;
  private ArrayList<Object> audioMaps = null;
  private ArrayList<Object> documentMaps = null;
  private ArrayList<Object> videoMaps = null;
  private Map<Object, Object> mapCache = null;

  public AssetManager() {
    images = new ArrayList<Asset>();
    audios = new ArrayList<Asset>();
    documents = new ArrayList<Asset>();
    videos = new ArrayList<Asset>();
    imageMaps = new ArrayList<Object>();
    audioMaps = new ArrayList<Object>();
    documentMaps = new ArrayList<Object>();
    videoMaps = new ArrayList<Object>();
    mapCache = new HashMap<Object, Object>();
  }

  @Override
  public final void addAsset(Asset asset) {
    // Starting from true means an asset of none of the four types, or null, since instanceof is
    // false for null, is never added.
    boolean contains = true;

    if (asset instanceof ImageAsset) {
      contains = images.contains(asset);
    } else if (asset instanceof VideoAsset) {
      contains = videos.contains(asset);
    } else if (asset instanceof DocumentAsset) {
      contains = documents.contains(asset);
    } else if (asset instanceof AudioAsset) {
      contains = audios.contains(asset);
    }

    if (!contains) {
      if (asset instanceof ImageAsset) {
        images.add(asset);
      } else if (asset instanceof VideoAsset) {
        videos.add(asset);
      } else if (asset instanceof DocumentAsset) {
        documents.add(asset);
      } else if (asset instanceof AudioAsset) {
        audios.add(asset);
      }
    }
  }

  @Override
  public final void removeAsset(Asset asset) {
    if (asset != null) {
      if (asset instanceof ImageAsset) {
        asset.decrementUseCount();

        // Counts start at 0. An image retained twice is at 2: the first remove leaves 1, and the
        // second reaches 0, unlists it and deletes the file named by canonical id, ".", extension.
        // An image never retained goes to -1 and is deleted on its first remove.
        if (asset.getUseCount() <= 0) {
          images.remove(asset);
          FileUtils.deleteIfExists(ProjectStorage
                  .getImageFile(asset.getCanonicalUniqueID() + "." + asset.getExtension()));
        }
      } else if (asset instanceof VideoAsset) {
        asset.decrementUseCount();

        if (asset.getUseCount() <= 0) {
          videos.remove(asset);
          FileUtils.deleteIfExists(ProjectStorage
                  .getVideoFile(asset.getCanonicalUniqueID() + "." + asset.getExtension()));
        }
      } else if (asset instanceof DocumentAsset) {
        asset.decrementUseCount();

        if (asset.getUseCount() <= 0) {
          documents.remove(asset);
          FileUtils.deleteIfExists(ProjectStorage.getDocumentFile(asset.getCanonicalUniqueID() + "."
                  + asset.getExtension()));
        }
      } else if (asset instanceof AudioAsset) {
        audios.remove(asset);
      }
    }
  }

  /**
   * Looks only in the list for the asset's own type; any other object, null included, gives false.
   */
  @Override
  public final boolean containsAsset(Asset asset) {
    if (asset instanceof ImageAsset) {
      return images.contains(asset);
    } else if (asset instanceof VideoAsset) {
      return videos.contains(asset);
    } else if (asset instanceof DocumentAsset) {
      return documents.contains(asset);
    } else if (asset instanceof AudioAsset) {
      return audios.contains(asset);
    }

    return false;
  }

  /**
   * The id is lowercased with the default locale and compared by equals, so stored canonical ids
   * must be lowercase to match, e.g. "ABC" finds only "abc". The first match is returned,
   * searching images, documents, videos, then audio; a null id or no match gives null.
   */
  @Override
  public final Asset findAsset(String canonicalUniqueID) {
    Asset asset;
    if (canonicalUniqueID != null) {
      canonicalUniqueID = canonicalUniqueID.toLowerCase(Locale.getDefault());
      Iterator<Asset> it = images.iterator();

      while (it.hasNext()) {
        asset = it.next();

        if (asset.getCanonicalUniqueID().equals(canonicalUniqueID)) {
          return asset;
        }
      }

      it = documents.iterator();

      while (it.hasNext()) {
        asset = it.next();

        if (asset.getCanonicalUniqueID().equals(canonicalUniqueID)) {
          return asset;
        }
      }

      it = videos.iterator();

      while (it.hasNext()) {
        asset = it.next();

        if (asset.getCanonicalUniqueID().equals(canonicalUniqueID)) {
          return asset;
        }
      }

      it = audios.iterator();

      while (it.hasNext()) {
        asset = it.next();

        if (asset.getCanonicalUniqueID().equals(canonicalUniqueID)) {
          return asset;
        }
      }
    
    }    
    	return null;  

  }

  /**
   * Empties the lists and map in place rather than replacing them, which is what keeps
   * getAssetMap's returned map the same object.
   */
  private void clearMapLists() {
    if (imageMaps != null) {
      imageMaps.clear();
    }

    if (audioMaps != null) {
      audioMaps.clear();
    }

    if (documentMaps != null) {
      documentMaps.clear();
    }

    if (videoMaps != null) {
      videoMaps.clear();
    }

    if (mapCache != null) {
      mapCache.clear();
    }
  }

  @Override
  public final Map<Object, Object> getAssetMap() {
    Iterator<Asset> it;
    Asset asset;

    // Clearing first stops assets from an earlier call being listed twice.
    clearMapLists();

    it = images.iterator();

    while (it.hasNext()) {
      asset = it.next();
      // Each asset's own map is wrapped in a json-simple JSONObject, itself a map that can be
      // written out as JSON.
      imageMaps.add(new org.json.simple.JSONObject(asset.getMap()));
    }

    mapCache.put(IMAGE_ASSETS, imageMaps);
    it = audios.iterator();

    while (it.hasNext()) {
      asset = it.next();
      audioMaps.add(new org.json.simple.JSONObject(asset.getMap()));
    }

    mapCache.put(AUDIO_ASSETS, audioMaps);
    it = documents.iterator();

    while (it.hasNext()) {
      asset = it.next();
      documentMaps.add(new org.json.simple.JSONObject(asset.getMap()));
    }

    mapCache.put(DOCUMENT_ASSETS, documentMaps);
    it = videos.iterator();

    while (it.hasNext()) {
      asset = it.next();
      videoMaps.add(new org.json.simple.JSONObject(asset.getMap()));
    }

    mapCache.put(VIDEO_ASSETS, videoMaps);

    return mapCache;
  }

  /**
   * Unknown or null ids change nothing.
   */
  @Override
  public final void retainAsset(String canonicalUniqueID) {
    Asset asset = findAsset(canonicalUniqueID);

    if (asset != null) {
      asset.incrementUseCount();
    }
  }
  
  /**
   * Searches documents only and returns the first with equal extension and name, or null. The
   * argument is cast to DocumentAsset, so it must be one, and the stored document's extension and
   * name are the receivers of equals, so they must be non-null.
   */
  @Override
  public final Asset findDuplicate(Asset asset) {
    Iterator<Asset> it = documents.iterator();
    Asset asset2;

    while (it.hasNext()) {
      asset2 = it.next();

      if (((DocumentAsset)asset2).extension.equals(((DocumentAsset) asset).extension) 
          && ((DocumentAsset)asset2).name.equals(((DocumentAsset) asset).name)) {
        return asset2;
      }
    }
    return null;
  }

}
