/*
 * Supplies the Russian texts for twelve loader-configuration error messages as a
 * ListResourceBundle, so a standard ResourceBundle lookup for a Russian locale can return them by
 * key. Each text is a pattern with numbered placeholders such as {0} and {1}, which the caller
 * must fill in; the bundle returns the pattern unchanged.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_ru
    extends ListResourceBundle
{
    /**
     * Each inner array is a key followed by its text, the two-element shape ListResourceBundle
     * requires. The pattern for shared.library.version.not.found needs five arguments, {0} to {4},
     * while the min and max variants need four.
     */
    private static final Object[][] text = {
        {"code.source.root.not.found",
        "Путь к корневому каталогу исходных кодов \"{0}\" не существует."},

        {"code.source.not.found", 
        "Невозможно найти исходный код \"{0}\" для совместно " +
        "используемой библиотеки \"{1}\" в {2}."
        }, 

        {"code.source.star.not.allowed",
        "Путь к исходному коду =\"*\" не может использоваться, когда " +
        "library-compatible=\"true\"."},

        {"parent.not.found", 
        "Родительский загрузчик \"{0}:{1}\" не найден."
        },

        {"library.name.required",
        "Имя совместно используемой библиотеки не определено."},

        {"version.number.required",
        "Номер версии совместно используемой библиотеки не определен."},

        {"shared.library.sub.element.required",
        "Для совместно используемой библиотеки \"{0}\" в {1} требуется " +
        "хотя бы один действительный элемент code-source или " +
        "import-shared-library."},

        {"duplicate.import",
        "Совместно используемая библиотека \"{0}\" импортирована несколько раз."},

        {"shared.library.not.found", 
        "Не определен однозначно импорт для {0}: невозможно найти совместно " +
        "используемую библиотеку \"{1}\"."
        },

        {"shared.library.version.min.not.found", 
        "Не определен однозначно импорт для {0}: невозможно найти " +
        "совместно используемую библиотеку \"{1}\" с минимальным номером " +
        "версии {2}. Найдена {3}."
        },

        {"shared.library.version.max.not.found", 
        "Не определено однозначно импорт для {0}: невозможно найти " +
        "совместно используемую библиотеку \"{1}\" с максимальным номером " +
        "версии {2}. Найдена {3}."
        },

        {"shared.library.version.not.found", 
        "Не определен однозначно импорт для {0}: невозможно найти " +
        "совместно используемую библиотеку \"{1}\" с версией в " +
        "указанном диапазоне: {2} - {3}. Найдена {4}."
        }
        };
    
    /**
     * Returns the same static array on each call; ListResourceBundle reads it to build its key
     * lookup, and a key absent here falls back to the parent bundle.
     */
    public Object[][] getContents() {
        return text;
    }
}
