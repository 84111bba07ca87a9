package xyz.priridex.care_pharma.RoomDatabase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cart line, and a medicine of the catalogue (MEDICINE/<key>: itemName, quantity, price,
 * discount). quantity is the pack as text, amount how many of it, price per unit and discount a
 * percentage of the price.
 */
@Entity
public class Item {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String itemName, quantity;
    public int amount, discount;
    public double price;

    public String getItemName() { return itemName; }
    public String getQuantity() { return quantity; }
    public int getAmount() { return amount; }
    public double getPrice() { return price; }
    public int getDiscount() { return discount; }
}
