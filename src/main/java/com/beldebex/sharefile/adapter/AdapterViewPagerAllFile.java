/*
 * Supplies the pager with four tabs and pairs each title in the title array with the fragment at
 * the same position: video, app, image and audio. Each fragment is created on its first request
 * and kept in a field, so later getItem calls for a position return the same instance.
 */
package com.beldebex.sharefile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beldebex.sharefile.fragment.FragmentApp;
import com.beldebex.sharefile.fragment.FragmentAudio;
import com.beldebex.sharefile.fragment.FragmentFile;
import com.beldebex.sharefile.fragment.FragmentImage;
import com.beldebex.sharefile.fragment.FragmentVideo;

public class AdapterViewPagerAllFile extends FragmentPagerAdapter {
    private FragmentFile fragmentFile;
    private FragmentApp fragmentApp;
    private FragmentImage fragmentImage;
    private FragmentVideo fragmentVideo;
    private FragmentAudio fragmentAudio;
    /**
     * Its length sets the page count, and its order must match the cases in getItem, or tabs show
     * the wrong titles.
     */
    private String[] title = {"Video", "App", "image", "audio"};

    public AdapterViewPagerAllFile(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position){
        Fragment fragment;
        switch (position){
            case 0:
                if (fragmentVideo == null){
                    fragmentVideo = new FragmentVideo();
                }
                fragment = fragmentVideo;
                break;
            case 1:
                if (fragmentApp == null){
                    fragmentApp = new FragmentApp();
                }
                fragment = fragmentApp;
                break;
            case 2:
                if (fragmentImage == null){
                    fragmentImage = new FragmentImage();
                }
                fragment = fragmentImage;
                break;
            case 3:
                if (fragmentAudio == null){
                    fragmentAudio = new FragmentAudio();
                }
                fragment = fragmentAudio;
                break;
            default:
                if (fragmentFile == null){
                    fragmentFile = new FragmentFile();
                }
                fragment = fragmentFile;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount(){
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return title[position];
    }
}
