/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of a group's
 * albums (Album) and of the comments, praises and favourites that the album screens make
 * (Comment, by scene and item).
 *
 * State: stubs/server/albums.json (albums, photos, comments, praises, favourites). An album
 * belongs to a group (GID) and has a type (AblType: 1 photos, 2 videos); its cover is its newest
 * photo and its count the number of its photos.
 */
package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static ucux.server.InfoApi.addComment;
import static ucux.server.InfoApi.ci;
import static ucux.server.InfoApi.indexPage;
import static ucux.server.InfoApi.list;
import static ucux.server.InfoApi.objects;
import static ucux.server.InfoApi.praise;

final class AlbumApi {

    private static final String FILE = "albums";

    private AlbumApi() {
    }

    static void register(StandInApiServer s) {
        registerAlbums(s);
        registerComments(s);
    }

    // region albums and photos

    private static void registerAlbums(StandInApiServer s) {
        s.on("Album/GetGroupAlbums", c -> {
            List<JSONObject> found = new ArrayList<>();
            synchronized (s.data(FILE)) {
                for (JSONObject a : objects(list(s, FILE, "Albums"))) {
                    if (a.getLongValue("GID") == c.qLong("gid", 0) && a.getIntValue("AblType") == c.qInt("albType", 1)) {
                        found.add(albumSeen(s, a));
                    }
                }
            }
            return indexPage(found, c.qInt("pageNum", 1), c.qInt("pageSize", 100));
        });
        s.on("Album/CreateAlbum", c -> {
            JSONObject posted = ci(c.json());
            String name = posted.getString("Name");
            if (name == null || name.trim().isEmpty()) throw new StandInApiServer.Refused("请输入相册名称.");
            synchronized (s.data(FILE)) {
                JSONObject a = new JSONObject(true);
                a.put("AlbumID", s.newId());
                a.put("GID", posted.getLongValue("GID"));
                a.put("UID", c.uid());
                a.put("Name", name);
                a.put("Desc", posted.getString("Desc") == null ? "" : posted.getString("Desc"));
                a.put("AblType", posted.getIntValue("AblType") == 0 ? 1 : posted.getIntValue("AblType"));
                a.put("VisiblelType", posted.getIntValue("VisiblelType"));
                a.put("MDate", System.currentTimeMillis());
                list(s, FILE, "Albums").add(0, a);
                return albumSeen(s, a);
            }
        });
        s.on("Album/UpdateAlbum", c -> {
            JSONObject posted = ci(c.json());
            synchronized (s.data(FILE)) {
                JSONObject a = album(s, posted.getLongValue("AlbumID"));
                if (posted.getString("Name") != null && !posted.getString("Name").trim().isEmpty()) a.put("Name", posted.getString("Name"));
                if (posted.containsKey("Desc")) a.put("Desc", posted.getString("Desc") == null ? "" : posted.getString("Desc"));
                if (posted.containsKey("VisiblelType")) a.put("VisiblelType", posted.getIntValue("VisiblelType"));
                a.put("MDate", System.currentTimeMillis());
                return albumSeen(s, a);
            }
        });
        s.on("Album/DeleteAlbum", c -> {
            long aid = c.qLong("aid", 0);
            synchronized (s.data(FILE)) {
                JSONObject a = album(s, aid);
                if (a.getLongValue("UID") != c.uid() && !InfoApi.isGroupAdmin(s, a.getLongValue("GID"), c.uid())) {
                    throw new StandInApiServer.Refused("只有创建人或管理员可以删除相册");
                }
                list(s, FILE, "Albums").remove(a);
                list(s, FILE, "Photos").removeIf(p -> ((JSONObject) p).getLongValue("AlbumID") == aid);
            }
            return null;
        });
        s.on("Album/UploadAlbumPhotos", c -> {
            JSONObject upload = ci(c.json());
            synchronized (s.data(FILE)) {
                JSONObject a = album(s, upload.getLongValue("AlbumID"));
                JSONArray added = new JSONArray();
                long now = System.currentTimeMillis();
                JSONArray photos = upload.getJSONArray("Photos");
                for (JSONObject simple : objects(photos == null ? new JSONArray() : photos)) {
                    JSONObject ps = ci(simple);
                    JSONObject p = new JSONObject(true);
                    p.put("PhotoID", s.newId());
                    p.put("AlbumID", a.getLongValue("AlbumID"));
                    p.put("AlbumName", a.getString("Name"));
                    p.put("Url", ps.getString("Url"));
                    p.put("Desc", upload.getString("Desc") == null ? "" : upload.getString("Desc"));
                    p.put("FID", ps.getLongValue("Fid"));
                    p.put("UID", c.uid());
                    p.put("Date", now);
                    p.put("ExifDate", now);
                    p.put("Width", ps.getIntValue("Width"));
                    p.put("Height", ps.getIntValue("Height"));
                    list(s, FILE, "Photos").add(0, p);
                    added.add(photoSeen(s, p));
                }
                a.put("MDate", now);
                JSONObject complex = new JSONObject(true);
                complex.put("Album", albumSeen(s, a));
                complex.put("Photos", added);
                return complex;
            }
        });
        s.on("Album/DeleteAlbumPhotos", c -> {
            Set<Long> ids = new HashSet<>(c.jsonArray().toJavaList(Long.class));
            synchronized (s.data(FILE)) {
                JSONObject a = album(s, c.qLong("aid", 0));
                list(s, FILE, "Photos").removeIf(p -> ((JSONObject) p).getLongValue("AlbumID") == a.getLongValue("AlbumID")
                        && ids.contains(((JSONObject) p).getLongValue("PhotoID")));
                return albumSeen(s, a);
            }
        });
        s.on("Album/UpdateAlbumPhotoDesc", c -> {
            synchronized (s.data(FILE)) {
                if (c.q("aid") != null) {
                    Set<Long> ids = new HashSet<>(c.jsonArray().toJavaList(Long.class));
                    for (JSONObject p : objects(list(s, FILE, "Photos"))) {
                        if (p.getLongValue("AlbumID") == c.qLong("aid", 0) && ids.contains(p.getLongValue("PhotoID"))) {
                            p.put("Desc", c.q("description") == null ? "" : c.q("description"));
                        }
                    }
                } else {
                    JSONObject posted = ci(c.json());
                    photo(s, posted.getLongValue("PhotoID")).put("Desc", posted.getString("Desc") == null ? "" : posted.getString("Desc"));
                }
            }
            return null;
        });
        s.on("Album/GetAlbumPhoto", c -> {
            synchronized (s.data(FILE)) {
                return photoSeen(s, photo(s, c.qLong("photoid", 0)));
            }
        });
        s.on("Album/GetAlbumPhotos", c -> {
            List<JSONObject> found = new ArrayList<>();
            synchronized (s.data(FILE)) {
                for (JSONObject p : objects(list(s, FILE, "Photos"))) {
                    if (p.getLongValue("AlbumID") == c.qLong("aid", 0)) found.add(photoSeen(s, p));
                }
            }
            return indexPage(found, c.qInt("pageNum", 1), c.qInt("pageSize", 20));
        });
        s.on("Album/GetAllTimeAxisPhotos", c -> {
            JSONArray found = new JSONArray();
            synchronized (s.data(FILE)) {
                for (JSONObject p : groupPhotos(s, c.qLong("gid", 0), c.qInt("albType", 1))) found.add(photoSeen(s, p));
            }
            return found;
        });
        s.on("Album/GetMonthPhotos", c -> {
            String month = c.q("month");
            List<JSONObject> found = new ArrayList<>();
            synchronized (s.data(FILE)) {
                for (JSONObject p : groupPhotos(s, c.qLong("gid", 0), c.qInt("albType", 1))) {
                    if (month == null || month.equals(monthOf(p))) found.add(photoSeen(s, p));
                }
            }
            return indexPage(found, c.qInt("pageNum", 1), c.qInt("pageSize", 20));
        });
        s.on("Public/GetAlbumGroupList", c -> {
            JSONArray groups = new JSONArray();
            Set<Long> seen = new HashSet<>();
            synchronized (s.data(FILE)) {
                for (JSONObject m : InfoApi.schoolMembers(s)) {
                    if (m.getLongValue("UID") != c.uid() || !seen.add(m.getLongValue("GID"))) continue;
                    JSONObject g = InfoApi.schoolGroup(s, m.getLongValue("GID"));
                    if (g == null) continue;
                    int albums = 0;
                    int photos = 0;
                    for (JSONObject a : objects(list(s, FILE, "Albums"))) {
                        if (a.getLongValue("GID") != g.getLongValue("GID")) continue;
                        albums++;
                        photos += photosOf(s, a.getLongValue("AlbumID")).size();
                    }
                    JSONObject ag = new JSONObject(true);
                    ag.put("GID", g.getLongValue("GID"));
                    ag.put("GName", g.getString("Name"));
                    ag.put("Pic", g.getString("Pic") == null ? "" : g.getString("Pic"));
                    ag.put("AlbumCnt", albums);
                    ag.put("PhotoCnt", photos);
                    groups.add(ag);
                }
            }
            return groups;
        });
    }

    private static JSONObject album(StandInApiServer s, long aid) throws StandInApiServer.Refused {
        for (JSONObject a : objects(list(s, FILE, "Albums"))) {
            if (a.getLongValue("AlbumID") == aid) return a;
        }
        throw new StandInApiServer.Refused("相册不存在或已被删除");
    }

    private static JSONObject photo(StandInApiServer s, long id) throws StandInApiServer.Refused {
        for (JSONObject p : objects(list(s, FILE, "Photos"))) {
            if (p.getLongValue("PhotoID") == id) return p;
        }
        throw new StandInApiServer.Refused("照片不存在或已被删除");
    }

    /** An album's photos, newest first. */
    private static List<JSONObject> photosOf(StandInApiServer s, long aid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : objects(list(s, FILE, "Photos"))) {
            if (p.getLongValue("AlbumID") == aid) found.add(p);
        }
        return found;
    }

    /** The photos of a group's albums of a type, newest first. */
    private static List<JSONObject> groupPhotos(StandInApiServer s, long gid, int albType) {
        Set<Long> albums = new HashSet<>();
        for (JSONObject a : objects(list(s, FILE, "Albums"))) {
            if (a.getLongValue("GID") == gid && a.getIntValue("AblType") == albType) albums.add(a.getLongValue("AlbumID"));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : objects(list(s, FILE, "Photos"))) {
            if (albums.contains(p.getLongValue("AlbumID"))) found.add(p);
        }
        return found;
    }

    private static String monthOf(JSONObject photo) {
        Date d = photo.getDate("ExifDate") != null ? photo.getDate("ExifDate") : photo.getDate("Date");
        return d == null ? "" : new SimpleDateFormat("yyyyMM", Locale.ROOT).format(d);
    }

    /** A copy with the album's count and cover of now. */
    private static JSONObject albumSeen(StandInApiServer s, JSONObject a) {
        JSONObject seen = new JSONObject(true);
        seen.putAll(a);
        List<JSONObject> photos = photosOf(s, a.getLongValue("AlbumID"));
        seen.put("Cnt", photos.size());
        seen.put("Pic", photos.isEmpty() ? "" : photos.get(0).getString("Url"));
        return seen;
    }

    /** A copy with the photo's comment and praise counts of now. */
    private static JSONObject photoSeen(StandInApiServer s, JSONObject p) {
        JSONObject seen = new JSONObject(true);
        seen.putAll(p);
        int comments = 0;
        for (JSONObject cmt : objects(list(s, FILE, "Comments"))) {
            if (cmt.getLongValue("BID") == p.getLongValue("PhotoID")) comments++;
        }
        seen.put("CommentCnt", comments);
        seen.put("PraiseCnt", InfoApi.praisesOf(s, FILE, p.getLongValue("PhotoID")).size());
        return seen;
    }

    // endregion

    // region comments, praises and favourites of a scene's items (the album screens')

    private static void registerComments(StandInApiServer s) {
        s.on("Comment/AddComment", c -> {
            synchronized (s.data(FILE)) {
                return addComment(s, FILE, c.json(), c.account);
            }
        });
        s.on("Comment/GetScenceCommentsDesc", c -> {
            long min = c.qLong("minCmtID", 0);
            JSONArray page = new JSONArray();
            synchronized (s.data(FILE)) {
                List<JSONObject> all = objects(list(s, FILE, "Comments"));
                for (int i = all.size() - 1; i >= 0 && page.size() < c.qInt("rcdCnt", 20); i--) {
                    JSONObject cmt = all.get(i);
                    if (cmt.getIntValue("Scence") != c.qInt("scence", 0) || cmt.getLongValue("BID") != c.qLong("bID", 0)) continue;
                    if (min <= 0 || cmt.getLongValue("commID") < min) page.add(cmt);
                }
            }
            return page;
        });
        s.on("Comment/DelComment", c -> {
            synchronized (s.data(FILE)) {
                InfoApi.delComment(s, FILE, c.qLong("cmtID", 0), c.uid());
            }
            return null;
        });
        s.on("Comment/SetPraise", c -> {
            JSONObject p = ci(c.json());
            synchronized (s.data(FILE)) {
                return praise(s, FILE, p.getIntValue("Scence"), p.getLongValue("BID"), p.getLongValue("BUID"),
                        p.getLongValue("GID"), c.account, "true".equalsIgnoreCase(c.q("isPraise")));
            }
        });
        s.on("Comment/GetUserPraise", c -> {
            synchronized (s.data(FILE)) {
                for (JSONObject p : objects(list(s, FILE, "Praises"))) {
                    if (p.getIntValue("Scence") == c.qInt("sence", 0) && p.getLongValue("BID") == c.qLong("bID", 0)
                            && p.getLongValue("UID") == c.uid()) return p;
                }
                return null;
            }
        });
        s.on("Comment/AddFavorite", c -> {
            JSONObject posted = ci(c.json());
            synchronized (s.data(FILE)) {
                JSONObject mine = favorite(s, posted.getIntValue("Scence"), posted.getLongValue("BID"), c.uid());
                if (mine != null) return mine;
                JSONObject f = new JSONObject(true);
                f.put("favID", s.newId());
                f.put("UID", c.uid());
                f.put("Scence", posted.getIntValue("Scence"));
                f.put("BID", posted.getLongValue("BID"));
                f.put("BUID", posted.getLongValue("BUID"));
                f.put("BUName", posted.getString("BUName"));
                f.put("BUPic", posted.getString("BUPic"));
                f.put("contType", posted.getIntValue("contType"));
                f.put("cont", posted.getString("cont"));
                f.put("date", System.currentTimeMillis());
                f.put("Tags", new JSONArray());
                list(s, FILE, "Favorites").add(0, f);
                return f;
            }
        });
        s.on("Comment/DelFavorite", c -> {
            synchronized (s.data(FILE)) {
                list(s, FILE, "Favorites").removeIf(f -> ((JSONObject) f).getLongValue("favID") == c.qLong("favID", 0)
                        && ((JSONObject) f).getLongValue("UID") == c.uid());
            }
            return null;
        });
        s.on("Comment/GetUserFavorite", c -> {
            synchronized (s.data(FILE)) {
                return favorite(s, c.qInt("sence", 0), c.qLong("bID", 0), c.uid());
            }
        });
        s.on("Comment/GetFavoriteCnt", c -> {
            synchronized (s.data(FILE)) {
                return favorites(s, c.uid(), c.qInt("scence", 0), null).size();
            }
        });
        s.on("Comment/GetFavoriteByScene", c -> {
            synchronized (s.data(FILE)) {
                return indexPage(favorites(s, c.uid(), c.qInt("sence", 0), null), c.qInt("pageIndex", 1), c.qInt("pageSize", 20));
            }
        });
        s.on("Comment/GetFavoriteByTag", c -> {
            synchronized (s.data(FILE)) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject f : favorites(s, c.uid(), c.qInt("scene", 0), null)) {
                    for (JSONObject t : objects(f.getJSONArray("Tags") == null ? new JSONArray() : f.getJSONArray("Tags"))) {
                        if (c.qLong("tagID", 0) == 0 || ci(t).getLongValue("TagID") == c.qLong("tagID", 0)) {
                            found.add(f);
                            break;
                        }
                    }
                }
                return indexPage(found, c.qInt("pageIndex", 1), c.qInt("pageSize", 20));
            }
        });
        s.on("Comment/GetFavoriteForSearch", c -> {
            synchronized (s.data(FILE)) {
                return indexPage(favorites(s, c.uid(), 0, c.q("key")), c.qInt("pageIndex", 1), c.qInt("pageSize", 20));
            }
        });
    }

    private static JSONObject favorite(StandInApiServer s, int scence, long bid, long uid) {
        for (JSONObject f : objects(list(s, FILE, "Favorites"))) {
            if (f.getIntValue("Scence") == scence && f.getLongValue("BID") == bid && f.getLongValue("UID") == uid) return f;
        }
        return null;
    }

    /** The account's favourites of a scene (0: every scene) whose content holds the key (null: any). */
    private static List<JSONObject> favorites(StandInApiServer s, long uid, int scence, String key) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject f : objects(list(s, FILE, "Favorites"))) {
            if (f.getLongValue("UID") != uid || scence != 0 && f.getIntValue("Scence") != scence) continue;
            if (key != null && !String.valueOf(f.getString("cont")).contains(key)) continue;
            found.add(f);
        }
        return found;
    }

    // endregion
}
