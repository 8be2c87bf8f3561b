/*
 * Saves a user's sport type by wrapping the facebook id and type in a new UserVO and handing it to
 * UserDao.saveOrUpdateSafe.
 */
package com.ls.requests.vo;

import com.ls.skiresort.domain.profile.UserDao;
import com.ls.skiresort.domain.profile.UserVO;

public class SportTypeBuffer {
    
    private UserDao userDao = new UserDao();
    
    public void syncSportType(long facebookId, int sportType) {
        UserVO userVO = new UserVO(facebookId, sportType);
        userDao.saveOrUpdateSafe(userVO);
    }
}
