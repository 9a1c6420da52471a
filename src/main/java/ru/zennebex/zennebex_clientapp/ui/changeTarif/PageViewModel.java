/*
 * Supplies the fields of one tariff page. A single index LiveData drives six mapped LiveData, each
 * of which looks up the tariff at that index in ServerData and reads one key from it. setIndex
 * stores the ServerData and then sets the index, which feeds every mapping. Observers registered
 * through the getters receive strings, with an empty string whenever a lookup throws
 * JSONException.
 */
package ru.zennebex.zennebex_clientapp.ui.changeTarif;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import org.json.JSONException;

import ru.zennebex.zennebex_clientapp.server.ServerData;

public class PageViewModel extends ViewModel {

    /**
     * Starts without a value, so none of the mapped LiveData emits anything until setIndex runs.
     */
    private MutableLiveData<Integer> mIndex = new MutableLiveData<Integer>();
    /**
     * Every mapping function reads this field, so it must be assigned before the index is set.
     */
    private ServerData serverData;
    /**
     * Maps the index to the tariff's "tar_id". The other five mappings follow the same pattern:
     * "descr" for name, "shape" for speed, "tvCount" for tvCount, "tv" for tvName and "rent" for
     * price.
     */
    private LiveData<String> tarifId = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            String inp;
            try {
                inp = serverData.getTarifCarousel(input).getString("tar_id");
            } catch (JSONException e) {
                e.printStackTrace();
                inp = "";
            }
            return inp;
        }
    });

    private LiveData<String> name = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            String inp;
            try {
                inp = serverData.getTarifCarousel(input).getString("descr");
            } catch (JSONException e) {
                e.printStackTrace();
                inp = "";
            }
            return inp;
        }
    });

    private LiveData<String> speed = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            String inp;
            try {
                inp = serverData.getTarifCarousel(input).getString("shape");
            } catch (JSONException e) {
                e.printStackTrace();
                inp = "";
            }
            return inp;
        }
    });

    private LiveData<String> tvCount = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            String inp;
            try {
                inp = serverData.getTarifCarousel(input).getString("tvCount");

            } catch (JSONException e) {
                e.printStackTrace();
                inp = "";
            }
            return inp;
        }
    });

    private LiveData<String> tvName = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            String inp;
            try {
                inp = serverData.getTarifCarousel(input).getString("tv");

            } catch (JSONException e) {
                e.printStackTrace();
                inp = "";
            }
            return inp;
        }
    });

    private LiveData<String> price = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            String inp;
            try {
                inp = serverData.getTarifCarousel(input).getString("rent");
            } catch (JSONException e) {
                e.printStackTrace();
                inp = "";
            }
            return inp;
        }
    });

    /**
     * Assigns serverData first because setting mIndex can run the mapping functions, which read
     * it. setValue must be called on the main thread, and a later call re-emits all six values for
     * the new index.
     */
    public void setIndex(int index, ServerData serverData) {
        this.serverData = serverData;
        mIndex.setValue(index);
    }

    public LiveData<String> getTarifId() {
        return tarifId;
    }

    public LiveData<String> getName() {
        return name;
    }

    public LiveData<String> getSpeed() {
        return speed;
    }

    public LiveData<String> getTvCount() {
        return tvCount;
    }

    public LiveData<String> getTvName() {
        return tvName;
    }

    public LiveData<String> getPrice() {
        return price;
    }
}
