/*
 * Decides whether the logged-in user may download from a group id at a required level. A fixed
 * table maps Level1 to Level6 and VIP to their allowed group ids. checkGroupId combines a lookup
 * there with three status values from the login response, where 1 counts as having that status. An
 * exception, such as missing login info, makes the answer false.
 */
package cc.cc8.hopebox.model;

import cc.cc8.hopebox.model.Enums.VIPLevel;
import cc.cc8.hopebox.model.httpmodels.UserInfoResponse;
import cc.cc8.hopebox.model.httpmodels.UserLoginResponse;

import java.util.EnumMap;
import java.util.Map;

public class SecDownloadReq{

    /**
     * VIP_Year and VIP_FEVER have no entry, so isListed returns null for them.
     */
    private static final Map<VIPLevel, int[]> LevelGroupIdMap = new EnumMap<VIPLevel, int[]>(VIPLevel.class){{
        put(VIPLevel.Level1, new int[]{4, 5, 6, 7, 8, 9, 20, 30, 35});
        put(VIPLevel.Level2, new int[]{4, 5, 6, 7, 8, 9, 10, 20, 30, 35});
        put(VIPLevel.Level3, new int[]{4, 5, 6, 7, 8, 9, 10, 11, 16, 20, 25, 26, 30, 35});
        put(VIPLevel.Level4, new int[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 16, 20, 25, 26, 30, 35});
        put(VIPLevel.Level5, new int[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 16, 20, 25, 26, 30, 35});
        put(VIPLevel.Level6, new int[]{4, 5, 6, 7, 8, 9 , 10, 11, 12, 13, 14, 16, 20, 25, 26, 30, 35});
        put(VIPLevel.VIP, new int[]{1, 2, 3, 16, 22, 23, 24, 33, 36, 40, 41, 42});
    }};

    // null when the level has no list
    private static Boolean isListed(VIPLevel level, int groupId){
        if (!LevelGroupIdMap.containsKey(level)) {
            return null;
        }
        // Linear scan, stopping at the first match.
        for (int id : LevelGroupIdMap.get(level)) {
            if (id == groupId) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkGroupId(int groupId, VIPLevel levels){
        try {
            UserInfoResponse model = UserLoginResponse.getInstance().getInfo();
            int oldLv = model.getStatus();
            int newVIPLV = model.getStatus1();
            int newFEVLV = model.getStatus2();

            switch (levels){
                case Level1:
                case Level2:
                case Level3:
                case Level4:
                case Level5:
                case Level6:
                    // a group in the level's list passes at once; any other needs the VIP list or a VIP status
                    if (isListed(levels, groupId)) return true;
                    // Example: Level1 with group 10 fails its own list and the VIP list, so it
                    // passes only when one of the three statuses is 1.
                    return isListed(VIPLevel.VIP, groupId) || oldLv == 1 || newVIPLV == 1 || newFEVLV == 1;
                case VIP:
                    // The VIP entry exists, so isListed returns a non-null value that unboxes for
                    // the || test.
                    return isListed(levels, groupId) || oldLv == 1 || newVIPLV == 1 || newFEVLV == 1;
                case VIP_Year:
                    // Only the two newer statuses count here; the old status alone does not.
                    return  newVIPLV == 1 || newFEVLV == 1;
                case VIP_FEVER:
                    return newFEVLV == 1;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached after an exception, and for any level the switch does not handle.
        return false;
    }
}
